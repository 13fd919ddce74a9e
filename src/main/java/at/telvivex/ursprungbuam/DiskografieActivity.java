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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diskografie);

        adapter = new CustomDiskAdapter(this, disks);
        ((ListView) findViewById(R.id.diskografie_lv)).setAdapter(adapter);

        retry(null);
    }

    public void retry(View view) {
        BandSite.load(this, "diskografie", new BandSite.Listener() {
            @Override
            public void onLoaded(JSONArray array) {
                disks.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    disks.add(new DiskItem(object.optString("title"), object.optString("image")));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
