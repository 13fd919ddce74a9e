package at.telvivex.ursprungbuam;

import adapters.CustomNewsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import at.telvivex.ursprungbuam.helpers.BandSite;

import java.util.ArrayList;

import model.NewsItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity {

    /**
     * NewsDetailActivity reads the tapped item from here by its "position" extra.
     */
    public static ArrayList<NewsItem> listItems = new ArrayList<>();
    private CustomNewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        ListView listView = findViewById(R.id.news_lv);
        adapter = new CustomNewsAdapter(this, listItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        retry(null);
    }

    public void retry(View view) {
        BandSite.load(this, "news", new BandSite.Listener() {
            @Override
            public void onLoaded(JSONArray array) {
                listItems.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    listItems.add(new NewsItem(object.optString("title"), object.optString("text"),
                            object.optString("image"), object.optString("imageLarge")));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
