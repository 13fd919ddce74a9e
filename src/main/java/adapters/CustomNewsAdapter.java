/*
 * Backs an AdapterView list of news entries. getView fills a row with the entry's title and a
 * Bitmap decoded from its Base64 image string, and reuses a recycled row when one is offered. Item
 * ids are simply the positions.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import at.telvivex.ursprungbuam.R;

import java.util.ArrayList;

import model.NewsItem;

public class CustomNewsAdapter extends BaseAdapter implements ListAdapter{
    private ArrayList<NewsItem> newsList;
    private Context context;
    /**
     * Static, so all instances share one inflater, and the latest constructor call replaces it
     * using its own context.
     */
    private static LayoutInflater inflater;


    public CustomNewsAdapter(Activity activity, ArrayList<NewsItem> newsListParam){

        newsList = newsListParam;
        context = activity;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.i("UBUAM", "CustomNewsAdapter");

    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public NewsItem getItem(int i) {
        return newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;

        if (convertView == null) {
            // Inflated with no parent, so the inflater does not apply the layout parameters of the
            // row's XML root.
            rowView = inflater.inflate(R.layout.list_row_news, null);
        } else {
            rowView = convertView;
        }

        holder.titleTV = rowView.findViewById(R.id.news_title_tv);
        holder.imgV = rowView.findViewById(R.id.news_iv);

        holder.titleTV.setText(newsList.get(position).getTitle());
        // Base64 text becomes raw bytes and then a Bitmap; if the bytes are not a decodable image,
        // BitmapFactory returns null and the ImageView shows nothing.
        byte[] image = Base64.decode(newsList.get(position).getImage(),Base64.DEFAULT);
        holder.imgV.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));

        return rowView;

    }

    public class Holder
    {
        TextView titleTV;
        ImageView imgV;
    }
}
