/*
 * Shows one news entry taken from the static list held by NewsActivity, using the "position"
 * intent extra as the index, with 0 as the default. Title, image and HTML text are each set in
 * their own try block, so each part falls back on its own when the entry is missing or its data is
 * bad. The fallbacks are a placeholder title, the logo image, or a hidden description.
 */
package at.telvivex.ursprungbuam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.telvivex.ursprungbuam.helpers.TextHelper;

import java.util.List;

import model.NewsItem;

public class NewsDetailActivity extends AppCompatActivity {

    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;

    private String image = "";
    private String text = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        imageView = findViewById(R.id.news_detail_iv);
        titleView = findViewById(R.id.title_news_detail_tv);
        descriptionView = findViewById(R.id.description_news_detail_tv);
        // Makes the links inside the HTML description clickable.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());


        // A static list shared with the news screen; it must already be filled when this activity
        // starts.
        List<NewsItem> listItems = NewsActivity.listItems;

        int pos = getIntent().getIntExtra("position", 0);

        // sets the title
        try {
            title = listItems.get(pos).getTitle();
            titleView.setText(title);
        }catch (Exception e){
            titleView.setText("Zu diesem Thema ist keine Detailansicht verfügbar.");
        }

        titleView.setTextSize(TextHelper.textSizeB);

        // sets the image
        Bitmap bitmap;
        try {
            image = listItems.get(pos).getImageLarge();
            // The large image is stored as Base64 text. It is decoded to bytes and then to a
            // bitmap, and any exception falls back to the logo.
            byte[] img = Base64.decode(image, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
            imageView.setImageBitmap(bitmap);
        }catch (Exception e){
            imageView.setImageResource(R.drawable.logo);
        }

        // sets the description
        try {
            text = listItems.get(pos).getText();
            // Html.fromHtml renders the entry's markup, including links, into styled text.
            descriptionView.setText(Html.fromHtml(text));
        }catch (Exception e){
            descriptionView.setVisibility(View.GONE);
        }

        // The text sizes from TextHelper apply whether or not the content loaded.
        descriptionView.setTextSize(TextHelper.textSizeS);
        descriptionView.setTextColor(0xFF808080);
    }

}
