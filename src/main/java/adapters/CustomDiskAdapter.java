/*
 * Backs an AdapterView list of disk entries. getView fills a row with the entry's title and a
 * Bitmap decoded from its Base64 image string, reusing a recycled row when one is offered. Item
 * ids are simply positions, so an id changes whenever the list order changes.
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

import model.DiskItem;

public class CustomDiskAdapter extends BaseAdapter implements ListAdapter{

    private ArrayList<DiskItem> diskList;
    private Context context;
    /**
     * Static, so every adapter of this class shares one inflater, and each new construction
     * replaces it with one from the newest context.
     */
    private static LayoutInflater inflater;


    public CustomDiskAdapter(Activity activity, ArrayList<DiskItem> diskListParam){

        diskList = diskListParam;
        context = activity;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.i("UBUAM", "CustomDiskAdapter");

    }

    @Override
    public int getCount() {
        return diskList.size();
    }

    @Override
    public DiskItem getItem(int i) {
        return diskList.get(i);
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
            // Inflated with no parent, so the inflater does not apply the layout parameters from
            // the row root's XML.
            rowView = inflater.inflate(R.layout.list_row_diskografie, null);
        } else {
            rowView = convertView;
        }

        // The Holder is filled anew on every call and never stored on the row, so the views are
        // looked up again even for recycled rows.
        holder.titleTV = rowView.findViewById(R.id.diskografie_title_tv);
        holder.imgV = rowView.findViewById(R.id.diskografie_iv);

        holder.titleTV.setText(diskList.get(position).getTitle());
        byte[] image = Base64.decode(diskList.get(position).getImage(),Base64.DEFAULT);
        holder.imgV.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));

        return rowView;

    }

    public class Holder
    {
        TextView titleTV;
        ImageView imgV;
    }
}
