/*
 * Tests the channel's video list. Search results come from the StandIns "videos" entry, keyed by
 * channel id, in pages of 50. Items of other channels and items whose id holds only a channelId
 * are dropped, and the rest are listed newest first. Tapping a row opens VideoActivity, which
 * hands a watch or playlist address to the system. A failed first page shows the retry view, while
 * a failed later page keeps the pages already loaded.
 */
package com.fyp.freelancer.youtube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.telvivex.ursprungbuam.Host;
import at.telvivex.ursprungbuam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    private static final String BUAM = "UC3wHgVmbm7Mw6BUbC0Df2eA";
    private ChannelActivity channel;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void channelVideosOverTwoPagesNewestFirstTapPlaysVideo() {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            items.append(item(BUAM, "videoId", "v" + i, i)).append(',');
        }
        // the second page (50 a page) holds another channel's newest item and the channel's newest
        load(items + item("UCrvIjUEptGglxGp1xDxlU8g", "videoId", "fremd", 59) + "," + item(BUAM, "videoId", "neu", 58));
        assertEquals(51, list.getAdapter().getCount());
        assertEquals("neu", title(0));
        assertEquals("v49", title(1));
        assertEquals("v0", title(50));
        assertEquals("https://www.youtube.com/watch?v=neu", tap(0));
    }

    @Test
    public void itemWithoutIdsDroppedPlaylistRowOpensPlaylist() {
        load(item(BUAM, "channelId", "kanal", 1) + "," + item(BUAM, "playlistId", "PL1", 0));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("https://www.youtube.com/playlist?list=PL1", tap(0));
    }

    @Test
    public void failedSearchShowsRetryFailedLaterPageShowsPagesSoFar() throws Exception {
        StandIns.put("videos", "kaputt");
        channel = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // "kaputt" is not JSON, so the first request fails.
        Host.idleUntil(() -> channel.noConnect.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, channel.progressBar.getVisibility());

        StringBuilder items = new StringBuilder();
        for (int i = 0; i < 51; i++) {
            items.append(i == 0 ? "" : ",").append(item(BUAM, "videoId", "v" + i, i));
        }
        StandIns.put("videos", "{\"" + BUAM + "\":[" + items + "]}");
        // 51 items need two pages; the loop below lets the first page in and then makes the second
        // one fail.
        channel.retry(null);
        list = channel.findViewById(R.id.videoList);
        // the app takes in the first page, then the second fails (the stand-in waits while this holds its lock)
        for (int i = 0; i < 1000 && channel.videoDetailsArrayList.size() < 50; i++) {
            Thread.sleep(20);
            // The size is checked inside the lock, so "kaputt" is in place before StandIns can
            // answer the second page. The 1000 rounds of 20 ms cap the wait at about 20 s.
            synchronized (StandIns.class) {
                shadowOf(Looper.getMainLooper()).idle();
                if (channel.videoDetailsArrayList.size() == 50) {
                    StandIns.put("videos", "kaputt");
                }
            }
        }
        Host.idleUntil(() -> list.getAdapter() != null);
        // Only the first page is shown, newest first, and the failure hides the progress bar.
        assertEquals(50, list.getAdapter().getCount());
        assertEquals("v49", title(0));
        assertEquals(View.GONE, channel.progressBar.getVisibility());
    }

    private void load(String items) {
        StandIns.put("videos", "{\"" + BUAM + "\":[" + items + "]}");
        channel = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        list = channel.findViewById(R.id.videoList);
        Host.idleUntil(() -> list.getAdapter() != null);
    }

    private String title(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.video_title)).getText().toString();
    }

    /** Taps the row and returns the address that VideoActivity hands to the system. */
    private String tap(int position) {
        // The click goes to the row's asser view, not to the row itself.
        list.getAdapter().getView(position, null, list).findViewById(R.id.asser).performClick();
        Intent video = shadowOf(channel).getNextStartedActivity();
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        // VideoActivity starts one more activity whose data is the address.
        return shadowOf(player).getNextStartedActivity().getDataString();
    }

    /** A search result whose id has key: id, titled id, published minute minutes after a full hour. */
    private static String item(String channelId, String key, String id, int minute) {
        // The minute is zero-padded, so 5 gives 2019-05-01T10:05:00.000Z. Every item has the same
        // hour, so the minute alone sets the order.
        return "{\"id\":{\"" + key + "\":\"" + id + "\"},\"snippet\":{\"channelId\":\"" + channelId + "\",\"title\":\"" + id
                + "\",\"description\":\"\",\"publishedAt\":\"2019-05-01T10:" + (minute < 10 ? "0" : "") + minute
                + ":00.000Z\",\"thumbnails\":{\"medium\":{\"url\":\"https://images.example/yt/" + id + ".png\"}}}}";
    }
}
