package at.telvivex.ursprungbuam;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the libraries the app uses with their licences (the text is in the layout).
 */
public class LicensesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);
    }
}
