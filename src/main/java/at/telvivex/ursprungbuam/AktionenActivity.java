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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aktionen);

        RecyclerView recyclerView = findViewById(R.id.aktionen_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter opens the shop link itself when a row is tapped.
        adapter = new AktionenAdapter(this, aktionen);
        recyclerView.setAdapter(adapter);

        retry(null);
    }

    public void retry(View view) {
        BandSite.load(this, "aktionen", new BandSite.Listener() {
            @Override
            public void onLoaded(JSONArray array) {
                aktionen.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    aktionen.add(new AktionItem(object.optString("title"), object.optString("text"), object.optString("image")));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
