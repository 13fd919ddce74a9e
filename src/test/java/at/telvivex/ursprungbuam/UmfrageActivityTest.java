/*
 * Tests the poll screen, which is opened from the main screen's navigation drawer. The poll is
 * read from the StandIns "poll" entry; each question there has up to three answers, each with a
 * vote count. The setUp poll holds two questions, and the screen is expected to show the second.
 * Sending adds one vote to the checked answer and writes the poll back. A screen opened later
 * shows the answer given instead of the question.
 */
package at.telvivex.ursprungbuam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class UmfrageActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        StandIns.put("poll", "[{\"questionId\":\"9\",\"title\":\"Alt?\",\"answer1\":\"A\",\"value1\":\"0\"},"
                + "{\"questionId\":\"10\",\"title\":\"Welches Lied?\",\"answer1\":\"Ursprung\",\"answer2\":\"Zuhaus\",\"answer3\":\"\","
                + "\"value1\":\"3\",\"value2\":\"5\",\"value3\":\"0\"}]");
    }

    /** From the drawer's "Umfrage" of the main screen. */
    private UmfrageActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the splash that the process's first main screen opens is not this test's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Clearing drops that splash start, so the next started activity is the one the drawer
        // item opens.
        shadowOf(main).clearNextStartedActivities();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_umfrage));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UmfrageActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UmfrageActivity.class, started).setup().get();
    }

    private static String text(UmfrageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(UmfrageActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void answerCountsAndIsKept() throws Exception {
        UmfrageActivity a = open();
        Host.idleUntil(() -> shown(a, R.id.umfrage_ll));
        assertEquals("Welches Lied?", text(a, R.id.umfrage_frage_tv));
        assertEquals("Zuhaus", text(a, R.id.umfrage_antwort2_rb));
        // answer3 is an empty string, so its radio button is hidden.
        assertTrue(!shown(a, R.id.umfrage_antwort3_rb));
        ((RadioButton) a.findViewById(R.id.umfrage_antwort2_rb)).setChecked(true);
        a.findViewById(R.id.senden_btn).performClick();
        // Zuhaus had 5 votes and is written back as 6.0, a float string, while answer 1 keeps the
        // string "3".
        Host.idleUntil(() -> StandIns.get("poll").contains("6.0"));
        assertEquals("6.0", new JSONArray(StandIns.get("poll")).getJSONObject(1).getString("value2"));
        assertEquals("3", new JSONArray(StandIns.get("poll")).getJSONObject(1).getString("value1"));

        // A freshly opened screen must show the earlier answer instead of the question.
        UmfrageActivity again = open();
        Host.idleUntil(() -> shown(again, R.id.umfrage_success_ll));
        assertEquals("\nDeine Antwort: Zuhaus\nDanke", text(again, R.id.umfrage_success_info_tv));
        assertTrue(!shown(again, R.id.umfrage_ll));
    }

    @Test
    public void noAnswerChecked() {
        UmfrageActivity a = open();
        Host.idleUntil(() -> shown(a, R.id.umfrage_ll));
        a.findViewById(R.id.senden_btn).performClick();
        assertTrue(shown(a, R.id.umfrage_error_tv));
        assertTrue(!shown(a, R.id.umfrage_success_tv));
        // the question stays, so an answer can still be sent
        assertTrue(shown(a, R.id.umfrage_ll));
        ((RadioButton) a.findViewById(R.id.umfrage_antwort1_rb)).setChecked(true);
        a.findViewById(R.id.senden_btn).performClick();
        assertTrue(shown(a, R.id.umfrage_success_tv));
        assertTrue(!shown(a, R.id.umfrage_error_tv));
        // Answer 1 of question 10 had 3 votes, so the write-back holds 4.0.
        Host.idleUntil(() -> StandIns.get("poll").contains("4.0"));
    }

    @Test
    public void noQuestion() {
        // An empty array means there is no question to show.
        StandIns.put("poll", "[]");
        UmfrageActivity a = open();
        Host.idleUntil(() -> shown(a, R.id.umfrage_ll));
        assertEquals("Derzeit keine Umfrage verfügbar.", text(a, R.id.umfrage_frage_tv));
        assertTrue(!shown(a, R.id.senden_btn));
    }

    @Test
    public void offlineThenRetry() {
        // With every network reported as disconnected, the screen shows the no-connection layout
        // and does not load.
        setNetwork(NetworkInfo.State.DISCONNECTED);
        UmfrageActivity a = open();
        assertTrue(shown(a, R.id.noConnectionLayout));
        setNetwork(NetworkInfo.State.CONNECTED);
        // Once the network is back, retry loads the poll and shows the question.
        a.retry(null);
        Host.idleUntil(() -> shown(a, R.id.umfrage_ll));
        assertEquals("Welches Lied?", text(a, R.id.umfrage_frage_tv));
    }

    private static void setNetwork(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each NetworkInfo that Robolectric lists is changed, so no other network is still
        // reported as connected.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }
}
