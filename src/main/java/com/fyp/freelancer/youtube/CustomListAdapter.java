/*
 * Binds VideoDetails to list rows. Each row shows a thumbnail, a title and a description, and it
 * carries the video and playlist ids in text views that its click handler reads to start
 * VideoActivity. Thumbnails load through a Volley ImageLoader backed by a bitmap cache. The list
 * is kept by reference, so changes made to it show after notifyDataSetChanged.
 */
package com.fyp.freelancer.youtube;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.telvivex.ursprungbuam.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {
    ArrayList<VideoDetails> videoDetailsList;
    Activity activity;
    /**
     * Each adapter instance gets its own queue and image loader, and ChannelActivity builds a new
     * adapter after the last page.
     */
    RequestQueue queue = Volley.newRequestQueue(FacebookSdk.getApplicationContext());
    ImageLoader imageLoader=new ImageLoader(queue,new LruBitmapCache());
    private LayoutInflater inflater;

    public CustomListAdapter(Activity activity, ArrayList<VideoDetails> videoDetailsList) {
       this.activity = activity;
       this.videoDetailsList = videoDetailsList;
        Log.i("check", "Size=" + videoDetailsList.size());
    }

    @Override
    public int getCount() {
       return videoDetailsList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stays tied to an item only while the list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = activity.getLayoutInflater();
        // A recycled row is reused as it is; every view below is set again for this position, so
        // no values from its old item remain.
        if (convertView== null )
            convertView = inflater.inflate(R.layout.fb_yt_videolist, null);

        if (imageLoader == null)
            imageLoader = new ImageLoader(queue,new LruBitmapCache());
        NetworkImageView videoIco = convertView.findViewById(R.id.video_image);

        TextView title = convertView.findViewById(R.id.video_title);

        TextView description = convertView.findViewById(R.id.video_descriptio);

        TextView url = convertView.findViewById(R.id.tv_url);

        final TextView tvVideoID = convertView.findViewById(R.id.tv_videoId);

        final TextView tvplayListId = convertView.findViewById(R.id.tv_plaListId);

        LinearLayout ll = convertView.findViewById(R.id.asser);

        // The listener is replaced on every bind and reads the id text views at click time, so it
        // sends the ids of the row's current item; a null id was set as empty text, so that extra
        // arrives as an empty string.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent videoIntent = new Intent(view.getContext(),VideoActivity.class);
                videoIntent.putExtra("videoId", tvVideoID.getText().toString());
                videoIntent.putExtra("playListId", tvplayListId.getText().toString());
                view.getContext().startActivity(videoIntent);
            }
        });
        // getting video data for the row
        VideoDetails p = videoDetailsList.get(position);
        // thumbnail image
        videoIco.setImageUrl(p.getURL(), imageLoader);

        tvVideoID.setText(p.getVideoId());
        tvplayListId.setText(p.getPlayListID());


        Log.i("CustomYoutubeAdapter ","Video "+tvVideoID.getText().toString());
        Log.i("CustomYoutubeAdapter ","PlayList "+tvplayListId.getText().toString());
        title.setText(p.getVideoName());
        // description
        description.setText(p.getVideoDesc());

        return convertView;
    }
}
