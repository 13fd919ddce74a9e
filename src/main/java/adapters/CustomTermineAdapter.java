/*
 * Backs an AdapterView list of dates. getView fills a row with title, start time, location,
 * organizer and an HTML description, and sets the text sizes from TextHelper and one fixed ARGB
 * colour on every call. Because the styling is applied each time rather than only when a row is
 * first inflated, recycled rows always end up with the same look. Item ids are simply the
 * positions.
 */
package adapters;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import at.telvivex.ursprungbuam.R;
import at.telvivex.ursprungbuam.TermineActivity;
import at.telvivex.ursprungbuam.helpers.TextHelper;

import java.util.ArrayList;

import model.TerminItem;

public class CustomTermineAdapter extends BaseAdapter implements ListAdapter{
    private ArrayList<TerminItem> termineList;
    private Context context;
    /**
     * Static and shared by all instances, so each constructor call replaces it with an inflater
     * from the newest activity.
     */
    private static LayoutInflater inflater;


    public CustomTermineAdapter(TermineActivity activity, ArrayList<TerminItem> termineListParam){

        termineList = termineListParam;
        context = activity;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.i("UBUAM", "CustomTerminAdapter");

    }

    @Override
    public int getCount() {
        return termineList.size();
    }

    @Override
    public TerminItem getItem(int i) {
        return termineList.get(i);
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
            // No parent is given to the inflater, so the layout parameters of the row's XML root
            // are not applied.
            rowView = inflater.inflate(R.layout.list_row_termine, null);
        } else {
            rowView = convertView;
        }

        holder.titleTV = rowView.findViewById(R.id.termine_title_tv);
        // setTextSize takes scaled pixels: textSizeB (20) for the title and textSizeS (16) for
        // every other field.
        holder.titleTV.setTextSize(TextHelper.textSizeB);

        holder.datetimeTV = rowView.findViewById(R.id.termine_datetime_tv);
        holder.datetimeTV.setTextSize(TextHelper.textSizeS);
        holder.datetimeTV.setTextColor(0xFF808080);

        holder.locationTV = rowView.findViewById(R.id.termine_location_tv);
        holder.locationTV.setTextSize(TextHelper.textSizeS);
        holder.locationTV.setTextColor(0xFF808080);

        holder.organizerTV = rowView.findViewById(R.id.termine_organizer_tv);
        holder.organizerTV.setTextSize(TextHelper.textSizeS);
        holder.organizerTV.setTextColor(0xFF808080);

        TextView descriptionTV = rowView.findViewById(R.id.termine_description_tv);
        // LinkMovementMethod makes links in the HTML description respond to taps; without it they
        // would only be styled text.
        descriptionTV.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionTV.setTextColor(0xFF808080);
        holder.descriptionTV = descriptionTV;
        // Links take the same colour as the rest of the description instead of the theme's link
        // colour.
        holder.descriptionTV.setLinkTextColor(0xFF808080);
        holder.descriptionTV.setTextSize(TextHelper.textSizeS);

        holder.titleTV.setText(termineList.get(position).getTitle());
        holder.datetimeTV.setText(termineList.get(position).getDatetimeStart());
        holder.locationTV.setText(termineList.get(position).getLocation());
        holder.organizerTV.setText(termineList.get(position).getOrganizer());
        // Html.fromHtml turns the description's markup into styled text with URL spans, which the
        // movement method set above makes clickable.
        holder.descriptionTV.setText(Html.fromHtml(termineList.get(position).getDescription()));

        return rowView;

    }


    public class Holder
    {
        TextView titleTV;
        TextView descriptionTV;
        TextView locationTV;
        TextView datetimeTV;
        TextView organizerTV;

    }
}
