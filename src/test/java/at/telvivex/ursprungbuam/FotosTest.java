package at.telvivex.ursprungbuam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class FotosTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        StandIns.put("albums", "[" + album("11", "Konzert", photo("21", "01-05", "Alt", 720, 130) + ","
                + photo("22", "05-01", "Neu", 130, 960, 480) + "," + photo("23", "03-01", null, 600))
                + "," + album("12", "Alm", photo("31", "08-19", "Alm", 700)) + "]");
    }

    @Test
    public void albumsThenPhotosNewestFirstWithLargestImage() throws Exception {
        FaceBookAlbumListActivity list = Robolectric.buildActivity(FaceBookAlbumListActivity.class).setup().get();
        RecyclerView albums = list.findViewById(R.id.fb_album_rv);
        Host.idleUntil(() -> albums.getAdapter() != null);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Konzert", text(row(albums, 0), R.id.textViewInjection));
        assertEquals("Alm", text(row(albums, 1), R.id.textViewInjection));

        row(albums, 0).performClick();
        RecyclerView photos = open(shadowOf(list).getNextStartedActivity());
        Host.idleUntil(() -> photos.getAdapter() != null);
        assertEquals(3, photos.getAdapter().getItemCount());
        String[][] expected = {{"22-960", "Neu"}, {"23-600", ""}, {"21-720", "Alt"}};
        for (int i = 0; i < 3; i++) {
            assertEquals("https://images.example/fb/" + expected[i][0] + ".png", glideModel(row(photos, i)));
            assertEquals(expected[i][1], text(row(photos, i), R.id.fb_image_tv));
        }
        // the photo without caption hides the caption
        assertEquals(View.GONE, row(photos, 1).findViewById(R.id.fb_image_tv).getVisibility());
    }

    @Test
    public void secondOpeningUsesCacheUnknownAlbumOpensPage() {
        Intent alm = new Intent(RuntimeEnvironment.getApplication(), FaceBookAlbumDetailsActivity.class)
                .putExtra("ID", "12").putExtra("NAME", "Alm");
        RecyclerView first = open(alm);
        Host.idleUntil(() -> first.getAdapter() != null);
        int calls = StandIns.calls("SaveAllTheFaceBook");
        RecyclerView second = open(alm);
        Host.idleUntil(() -> second.getAdapter() != null);
        assertEquals(1, second.getAdapter().getItemCount());
        assertEquals(calls, StandIns.calls("SaveAllTheFaceBook"));

        FaceBookAlbumDetailsActivity unknown = Robolectric.buildActivity(FaceBookAlbumDetailsActivity.class,
                new Intent(alm).putExtra("ID", "99")).setup().get();
        Host.idleUntil(unknown::isFinishing);
        Intent page = shadowOf(unknown).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.facebook.com/pg/example-page/photos", page.getStringExtra("link"));
    }

    private static RecyclerView open(Intent intent) {
        return Robolectric.buildActivity(FaceBookAlbumDetailsActivity.class, intent).setup().get()
                .findViewById(R.id.fb_details_rv);
    }

    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Host.idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The URL of the image that Glide loads into the row. */
    private static Object glideModel(View row) throws Exception {
        Object request = row.findViewById(R.id.fb_image_iv).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static String album(String id, String name, String photos) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"from\":{\"id\":\"YOUR_PAGE_ID\"},\"photos\":[" + photos + "]}";
    }

    /** A photo of 2019 with an image of each height (heights are also in the URLs). */
    private static String photo(String id, String day, String name, int... heights) {
        StringBuilder images = new StringBuilder();
        for (int h : heights) {
            images.append(images.length() == 0 ? "" : ",").append("{\"height\":").append(h)
                    .append(",\"source\":\"https://images.example/fb/").append(id).append('-').append(h).append(".png\"}");
        }
        return "{\"id\":\"" + id + "\"," + (name == null ? "" : "\"name\":\"" + name + "\",")
                + "\"created_time\":\"2019-" + day + "T10:00:00+0000\",\"updated_time\":\"2020-01-01T00:00:00+0000\","
                + "\"images\":[" + images + "]}";
    }
}
