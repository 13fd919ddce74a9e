package at.telvivex.ursprungbuam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.FaceBookAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import model.FBAlbum;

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
            assertEquals("https://images.example/fb/" + expected[i][0] + ".png", glideModel(row(photos, i).findViewById(R.id.fb_image_iv)));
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

    @Test
    public void failedLoadIsNotCachedThenAllPagesShow() throws Exception {
        StringBuilder photos = new StringBuilder();
        for (int i = 10; i < 40; i++) {
            photos.append(i == 10 ? "" : ",").append(photo("7" + i, "02-01", null, 400));
        }
        StandIns.put("albums", "[" + album("13", "Viele", photos.toString()) + "]");
        Intent viele = new Intent(RuntimeEnvironment.getApplication(), FaceBookAlbumDetailsActivity.class).putExtra("ID", "13");
        Host.offline(true);
        open(viele);
        Host.idleUntil(() -> !FaceBookAlbumDetailsActivity.cacheEndMap.containsKey("13"));
        Host.offline(false);
        RecyclerView rv = open(viele);
        Host.idleUntil(() -> rv.getAdapter() != null);
        // 25 a page of the Graph API
        assertEquals(30, rv.getAdapter().getItemCount());
    }

    @Test
    public void coverOfflineOrLateLeavesTheRowsOwnCover() throws Exception {
        StandIns.put("albums", "[" + album("15", "Eins", photo("51", "01-01", null, 100)) + ","
                + album("16", "Zwei", photo("61", "01-01", null, 100)) + "]");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        FaceBookAdapter adapter = new FaceBookAdapter(Arrays.asList(new FBAlbum("15", "Eins"), new FBAlbum("16", "Zwei")),
                RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        FaceBookAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        Host.offline(true);
        adapter.onBindViewHolder(row, 0);
        // runs after the cover requests started so far
        AtomicBoolean after = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> after.set(true));
        Host.idleUntil(after::get);
        Host.offline(false);
        adapter.onBindViewHolder(row, 0);
        Host.idleUntil(() -> "https://images.example/fb/51-100.png".equals(cover(row)));
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(Collections.emptyList(), crashes);

        // rebound to the cached album before the answer for the other one comes
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 0);
        FaceBookAdapter.ViewHolder other = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(other, 1);
        Host.idleUntil(() -> "https://images.example/fb/61-100.png".equals(cover(other)));
        assertEquals("https://images.example/fb/51-100.png", cover(row));
    }

    private static Object cover(RecyclerView.ViewHolder row) {
        return glideModel(row.itemView.findViewById(R.id.cover_photo));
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

    /** The URL of the image that Glide loads into the view (null: none). */
    private static Object glideModel(View image) {
        Object request = image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (request == null) {
            return null;
        }
        try {
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(request);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
