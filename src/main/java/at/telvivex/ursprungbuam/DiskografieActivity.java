package at.telvivex.ursprungbuam;

import adapters.CustomDiskAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import at.telvivex.ursprungbuam.helpers.BandSite;

import java.util.ArrayList;

import model.DiskItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiskografieActivity extends AppCompatActivity {

    private ArrayList<DiskItem> disks = new ArrayList<>();
    private CustomDiskAdapter adapter;

    View progressBar;
    View noConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diskografie);

        adapter = new CustomDiskAdapter(this, disks);
        ((ListView) findViewById(R.id.diskografie_lv)).setAdapter(adapter);
        progressBar = findViewById(R.id.progressBar);
        noConnect = findViewById(R.id.noConnectionLayout);

        retry(null);
    }

    public void retry(View view) {
        if (!BandSite.isConnected(this)) {
            noConnect.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            return;
        }
        noConnect.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONArray array = BandSite.fetch("diskografie");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDisks(array);
                    }
                });
            }
        }).start();
    }

    // A failed request shows the no-connection view with its retry button
    private void showDisks(JSONArray array) {
        progressBar.setVisibility(View.GONE);
        if (array == null) {
            noConnect.setVisibility(View.VISIBLE);
            return;
        }
        disks.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            disks.add(new DiskItem(object.optString("title"), object.optString("image")));
        }
        adapter.notifyDataSetChanged();
    }
}
