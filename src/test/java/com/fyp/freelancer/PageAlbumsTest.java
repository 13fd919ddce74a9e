/*
 * Tests the album list on the main screen and the photo screen it opens. The albums are read from
 * the StandIns "albums" entry in the Graph API's shape. Tapping an album opens Album_Photos with
 * an upper-case headline and one row per photo; each row loads the second image size listed. When
 * no album belongs to the page, the list never gets an adapter.
 */
package com.fyp.freelancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import at.telvivex.ursprungbuam.Host;
import at.telvivex.ursprungbuam.R;

import com.android.volley.toolbox.NetworkImageView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PageAlbumsTest {

    @Test
    public void albumsListedTapListsThatAlbumsPhotos() throws Exception {
        Host.start();
        StandIns.put("albums", "[" + album("41", "Konzert", "51") + "," + album("42", "Almfest", "61", "62") + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView albums = main.findViewById(R.id.album_list);
        // The adapter is set once the albums have arrived, so its presence marks the load as done.
        Host.idleUntil(() -> albums.getAdapter() != null);
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("Konzert", albums.getAdapter().getItem(0));
        assertEquals("Almfest", albums.getAdapter().getItem(1));

        shadowOf(albums).performItemClick(1);
        Album_Photos photos = Robolectric.buildActivity(Album_Photos.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = photos.findViewById(R.id.album_photos);
        Host.idleUntil(() -> list.getAdapter() != null);
        assertEquals("ALMFEST", ((TextView) photos.findViewById(R.id.text_head)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // NetworkImageView keeps its URL in the private field mUrl; reading it shows which image
        // was requested.
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        // i + 1 gives photos 61 and 62, so the expected URLs end in 61-480.png and 62-480.png.
        for (int i = 0; i < 2; i++) {
            // the big image: the second size that the Graph API lists
            assertEquals("https://images.example/fb/6" + (i + 1) + "-480.png",
                    url.get(list.getAdapter().getView(i, null, list).findViewById(R.id.video_image)));
        }
    }

    @Test
    public void graphErrorLeavesTheListEmpty() throws Exception {
        Host.start();
        // no album names the page, so the Graph API answers its albums with an error
        StandIns.put("albums", "[]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There is no answer to wait for, so one second of idling gives the request time to fail
        // before the list is checked.
        long end = System.currentTimeMillis() + 1000;
        Host.idleUntil(() -> System.currentTimeMillis() > end);
        assertNull(((ListView) main.findViewById(R.id.album_list)).getAdapter());
    }

    /** An album of the page with the photos photoIds, each in the sizes 960, 480 and 130. */
    private static String album(String id, String name, String... photoIds) {
        StringBuilder photos = new StringBuilder();
        for (String photo : photoIds) {
            // A comma goes before every photo but the first, and before every size but 960, which
            // is written first.
            photos.append(photos.length() == 0 ? "" : ",").append("{\"id\":\"").append(photo).append("\",\"images\":[");
            for (int h : new int[] {960, 480, 130}) {
                photos.append(h == 960 ? "" : ",").append("{\"height\":").append(h)
                        .append(",\"source\":\"https://images.example/fb/").append(photo).append('-').append(h).append(".png\"}");
            }
            photos.append("]}");
        }
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"from\":{\"id\":\"YOUR_PAGE_ID\"},\"photos\":[" + photos + "]}";
    }
}
