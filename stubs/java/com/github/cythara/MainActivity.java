// Stand-in for the tuner app's activity com.github.cythara.MainActivity (another app, absent here):
// a plain screen that shows "Tuner".
package com.github.cythara;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Tuner");
        setContentView(text);
    }
}
