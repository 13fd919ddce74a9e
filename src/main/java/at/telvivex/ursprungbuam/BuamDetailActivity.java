/*
 * Displays one band entry, opened with "name" and "image" extras that hold string and drawable
 * resource ids. The name id picks which long description to show. The group entry also reveals an
 * animated cow GIF and a second text block.
 */
package at.telvivex.ursprungbuam;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import at.telvivex.ursprungbuam.helpers.TextHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class BuamDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buam_detail);
        ImageView portraitImage = findViewById(R.id.portrait_buam_detail_iv);
        TextView titleText = findViewById(R.id.title_buam_detail_tv);
        TextView descriptionText = findViewById(R.id.description_buam_detail_tv);
        TextView description2Text = findViewById(R.id.description_buam_detail2_tv);
        final ImageView imageKuh = findViewById(R.id.image_kuh);

        // Both extras default to 0 when absent.
        int name = getIntent().getIntExtra("name", 0);
        int image = getIntent().getIntExtra("image", 0);

        titleText.setText(name);
        portraitImage.setImageResource(image);

        titleText.setTextSize(TextHelper.textSizeB);
        titleText.setTextColor(Color.BLACK);

        descriptionText.setTextSize(TextHelper.textSizeS);

        // Compares resource ids, not text; an id that matches none of the four leaves the
        // description as the layout defines it.
        if(name == R.string.fullname_andreas){

            descriptionText.setText(R.string.text_long_andreas);

        }else if(name == R.string.fullname_martin){

            descriptionText.setText(R.string.text_long_martin);

        }else if(name == R.string.fullname_franz_josef){

            descriptionText.setText(R.string.text_long_franz_josef);

        }else if(name == R.string.title_activity_buam){

            descriptionText.setText(R.string.text_long_buam);
            // The cow image and the second paragraph are shown only for the group entry.
            imageKuh.setVisibility(View.VISIBLE);
            description2Text.setVisibility(View.VISIBLE);


            // Loads the GIF into a custom target instead of directly into the ImageView, so the
            // drawable has to be assigned and started by hand in the callback.
            Glide.with(this)
                    .asGif()
                    .load(R.drawable.kuh_animation)
                    .into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(
                            @NonNull GifDrawable resource,
                            @Nullable Transition<? super GifDrawable> transition
                    ) {

                        imageKuh.setImageDrawable(resource);

                        // Without this call the GIF would stay on its first frame, because a
                        // custom target does not start the animation.
                        resource.start();
                    }
             });

            description2Text.setText(R.string.text_long_buam2);

        }
    }
}
