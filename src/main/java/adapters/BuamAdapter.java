/*
 * Lists people in a RecyclerView from ListItem entries whose image is a drawable resource id. Each
 * row shows a name, text and portrait, and a tap opens BuamDetailActivity with that entry's name
 * and image id as extras. The list is taken as a raw List and used as List<ListItem>, so an entry
 * of another type only fails when its row is bound or clicked.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.telvivex.ursprungbuam.BuamDetailActivity;
import at.telvivex.ursprungbuam.R;

import java.util.List;

import model.ListItem;

public class BuamAdapter extends RecyclerView.Adapter<BuamAdapter.ViewHolder> {

    private Context context;
    private List<ListItem> listItems;

    public BuamAdapter(Context context, List listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_buam, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ListItem listItem = listItems.get(position);
        holder.title.setText(listItem.getTitle());
        holder.text.setText(listItem.getText());
        // getImage() is used as a resource id, so it must name a drawable among the app's
        // resources.
        holder.image.setImageResource(listItem.getImage());

    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title, text;
        public ImageView image, imageKuh;
        public TextView text2;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            title = itemView.findViewById(R.id.name_buam_tv);
            text = itemView.findViewById(R.id.description_buam_tv);
            image = itemView.findViewById(R.id.buam_portrait_iv);

        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so the extras match the entry the row shows now.
            int position = getAdapterPosition();
            ListItem item = listItems.get(position);
            Intent intent = new Intent(context, BuamDetailActivity.class);
            intent.putExtra("name", item.getTitle());
            // An int resource id, so the detail screen receives the same drawable reference rather
            // than image data.
            intent.putExtra("image", item.getImage());
            context.startActivity(intent);

        }
    }

}
