/*
 * Shows the tuner layout and at once launches an activity resolved by class name at runtime; when
 * that class is absent, a long toast reports that the tuner was not found.
 */
package at.telvivex.ursprungbuam;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class TunerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuner);
        String class_path = "com.github.cythara.MainActivity";

        try {
            startActivity(new Intent(this, Class.forName(class_path)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this,"Tuner not found",Toast.LENGTH_LONG).show();
        }
    }
}
