package at.telvivex.ursprungbuam;

import adapters.AktionenAdapter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.telvivex.ursprungbuam.helpers.BandSite;

import java.util.ArrayList;

import model.AktionItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class AktionenActivity extends AppCompatActivity {

    private ArrayList<AktionItem> aktionen = new ArrayList<>();
    private AktionenAdapter adapter;

    View progressBar;
    View noConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aktionen);

        RecyclerView recyclerView = findViewById(R.id.aktionen_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter opens the shop link itself when a row is tapped.
        adapter = new AktionenAdapter(this, aktionen);
        recyclerView.setAdapter(adapter);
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
                final JSONArray array = BandSite.fetch("aktionen");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAktionen(array);
                    }
                });
            }
        }).start();
    }

    // A failed request shows the no-connection view with its retry button
    private void showAktionen(JSONArray array) {
        progressBar.setVisibility(View.GONE);
        if (array == null) {
            noConnect.setVisibility(View.VISIBLE);
            return;
        }
        aktionen.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            aktionen.add(new AktionItem(object.optString("title"), object.optString("text"), object.optString("image")));
        }
        adapter.notifyDataSetChanged();
    }
}
