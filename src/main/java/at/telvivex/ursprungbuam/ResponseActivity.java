package at.telvivex.ursprungbuam;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the Lambda response that AdminActivity passes as the "response" extra.
 */
public class ResponseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);

        ((TextView) findViewById(R.id.response_tv)).setText(getIntent().getStringExtra("response"));
    }
}
