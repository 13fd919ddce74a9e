/*
 * Adapts a list of Album_Loader entries to rows of a ListView. Album_Photos constructs it with
 * itself as context and its loader list. The list view then calls getCount and getView. Each row
 * gets a NetworkImageView pointed at the entry's big image URL, fetched through an ImageLoader
 * that shares this adapter's one request queue and LruBitmapCache.
 */
package com.fyp.freelancer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import at.telvivex.ursprungbuam.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.fyp.freelancer.youtube.LruBitmapCache;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

class CustomList extends BaseAdapter {
    Context context;
    ArrayList<Album_Loader> loader = new ArrayList<Album_Loader>();
    LayoutInflater inflater;
    /**
     * Queue and loader are created for each adapter instance from the Facebook SDK's application
     * context, which expects the SDK to be initialized before construction.
     */
    RequestQueue queue = Volley.newRequestQueue(FacebookSdk.getApplicationContext());
    ImageLoader imageLoader = new ImageLoader(queue,new LruBitmapCache());
    private ImageView imageView;

    public CustomList(Album_Photos context, ArrayList<Album_Loader> loader) {
        this.context = context;
        this.loader = loader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        Log.i("loader","loader size=>"+loader.size());
        return loader.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the Album_Loader at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call without reusing convertView. It is inflated with
        // no parent, so the row root's layout params are not applied.
        View rowView = inflater.inflate(R.layout.fb_yt_album_photos_list, null);
        // An entry whose larger image failed to parse in Album_Photos passes null here.
        String imageurl = loader.get(position).getAlbum_big_img();
        Log.i("loader","loader url=>"+imageurl);
        NetworkImageView networkImageView = rowView.findViewById(R.id.video_image);
        networkImageView.setImageUrl(imageurl, imageLoader);

        return rowView;
    }
    /**
     * Opens a connection to the URL given to execute and decodes a bitmap on a background thread,
     * without keeping it. onPostExecute then has Picasso load the same URL into imageView, with a
     * Facebook icon as placeholder. src is written in doInBackground and read in onPostExecute,
     * and AsyncTask orders those two calls.
     */
    private class GetImage extends AsyncTask<String,Void,Void>{
        Context c;
        String src;

        public GetImage(Context c){
            this.c =c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            src = params[0];
            try {
                URL url = new URL(src);
                Log.i("check", "SRC=> " + src);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.connect();
                InputStream input = connection.getInputStream();


                BitmapFactory.decodeStream(input);
                Log.i("check", "Returning bitmap");
            } catch (Exception e){
                Log.i("check", "Returning exception"+e.toString());
                e.printStackTrace();
            }
            Log.i("check", "Returning null");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Picasso.with(c).load(src).placeholder(com.facebook.R.drawable.com_facebook_button_icon_blue)
                    .into(imageView);
            super.onPostExecute(aVoid);
        }
    }

}
