/*
 * Shows the band and its three members as a vertical list. Names, short texts and pictures are
 * kept in parallel resource-id arrays and combined into ListItems for BuamAdapter.
 */
package at.telvivex.ursprungbuam;

import adapters.BuamAdapter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.ListItem;

public class BuamActivity extends AppCompatActivity {

    /**
     * The three arrays are read by the same index, so their entries must stay in matching order;
     * index 1 pairs fullname_martin, text_short_martin and fenster_martin.
     */
    private int[] names = { R.string.title_activity_buam,
            R.string.fullname_martin,
            R.string.fullname_andreas,
            R.string.fullname_franz_josef};

    private int[] description = {R.string.text_short_buam,
            R.string.text_short_martin,
            R.string.text_short_andreas,
            R.string.text_short_franz_josef};

    private int[] images = { R.drawable.fenster_gruppe,
            R.drawable.fenster_martin,
            R.drawable.fenster_andreas,
            R.drawable.fenster_franz_josef};

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    private List<ListItem> listItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buam);

        recyclerView = findViewById(R.id.buam_recycler_view);
        // Tells the RecyclerView that changes to item content never change the size of the list
        // view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        listItems = new ArrayList<>();

        // The loop bound comes from names, so description and images need at least as many
        // entries.
        for (int i = 0; i < names.length; i++) {
            ListItem listItem = new ListItem(names[i], description[i], images[i]);
            listItems.add(listItem);
        }

        adapter = new BuamAdapter(this, listItems);
        recyclerView.setAdapter(adapter);
    }
}
