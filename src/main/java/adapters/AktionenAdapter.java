/*
 * Shows promotion items in a RecyclerView: each row gets a title, HTML-rendered text and an image
 * decoded from a Base64 string, and a tap on any row opens WebViewActivity. The list and context
 * passed to the constructor are read both when binding rows and in the click handler.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.telvivex.ursprungbuam.AktionenActivity;
import at.telvivex.ursprungbuam.R;
import at.telvivex.ursprungbuam.WebViewActivity;

import java.util.List;

import model.AktionItem;

public class AktionenAdapter extends RecyclerView.Adapter<AktionenAdapter.ViewHolder> {

    private Context context;
    private List<AktionItem> listItems;
    /**
     * Sent as the "link" extra on every click, whichever row was tapped.
     */
    private String link = "http://shop.example/";
    private TextView textView;

    public AktionenAdapter(AktionenActivity context, List<AktionItem> listItems) {

        this.context = context;
        this.listItems = listItems;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row layout's own size parameters apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_aktionen, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        AktionItem listItem = listItems.get(position);
        holder.title.setText(listItem.getTitle());
        holder.description.setText(Html.fromHtml(listItem.getText()));
        // The image string is Base64 text, decoded first to raw bytes and then to a Bitmap;
        // BitmapFactory returns null when the bytes are not a known image format, which leaves the
        // ImageView empty.
        byte[] image = Base64.decode(listItem.getImage(),Base64.DEFAULT);
        holder.image.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));

    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title, description;
        public ImageView image;


        public ViewHolder(View itemView) {

            super(itemView);

            itemView.setOnClickListener(this);

            title = itemView.findViewById(R.id.aktionen_title_tv);
            description = itemView.findViewById(R.id.aktionen_description_tv);
            image = itemView.findViewById(R.id.aktionen_iv);

        }

        @Override
        public void onClick(View v) {

            // The position is read when the row is tapped rather than stored at bind time, so it
            // stays correct after rows move.
            int position = getAdapterPosition();
            AktionItem item = listItems.get(position);

            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("link", link);
            context.startActivity(intent);

        }
    }
}
