/*
 * Opens a share chooser that recommends the app as plain text, with download links for Android and
 * iOS.
 */
package at.telvivex.ursprungbuam;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

public class WeiterempfehlenActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weiterempfehlen);
    }

    /**
     * The View argument is not used; the text/plain type lets any app that accepts plain text
     * appear in the chooser.
     */
    public void recommendApp(View v) {
        String mimeType = "text/plain";
        String title = "Ursprung Buam App";
        String bodyText = "Hol auch du dir die neue App von den Ursprung Buam! \n\n Für Android: \n https://play.google.com/store/apps/details?id=at.telvivex.ursprungbuam\n\n Für iOS: \n https://itunes.apple.com/at/app/ursprungbuam/id1259204231?mt=8\n";

        ShareCompat.IntentBuilder
                .from(this)
                .setType(mimeType)
                .setChooserTitle(title)
                .setText(bodyText)
                .startChooser();
    }

}
