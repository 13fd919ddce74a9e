/*
 * Tests the main screen: toolbar and drawer, the splash start and its timed finish, the image
 * slider's timer, and the screen each drawer entry or home tile opens. setUp runs Host.start, then
 * resets the static firstMainCall flag by reflection so that each test's MainActivity behaves like
 * the process's first and opens the splash. Every test then works on the MainActivity built in
 * setUp, except the timer test, which builds its own to watch the thread it starts.
 */
package at.telvivex.ursprungbuam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fyp.freelancer.youtube.ChannelActivity;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The splash opens only for the first MainActivity of the process; another test may have made it
        java.lang.reflect.Field first = MainActivity.class.getDeclaredField("firstMainCall");
        // setBoolean with a null target works only because the field is static; setAccessible lets
        // reflection write it regardless of its access modifier.
        first.setAccessible(true);
        first.setBoolean(null, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsToolbarDrawerSliderAndSplash() {
        assertNotNull(activity.getSupportActionBar());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Running tasks due within 1 ms lets the splash start happen before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(SplashIntroScreen.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The splash is built on its own, not from the captured intent, and its static isRunning
        // flag reflects this instance.
        SplashIntroScreen splash = Robolectric.buildActivity(SplashIntroScreen.class).setup().get();
        assertTrue(SplashIntroScreen.isRunning());
        // Three seconds of looper time let the splash's timed finish run, after which isRunning
        // turns false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertFalse(SplashIntroScreen.isRunning());

        // The timer's first tick hides the wheel; each further tick shows the next of buam1..4
        Host.idleUntil(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        int[] buams = {R.drawable.buam1, R.drawable.buam2, R.drawable.buam3, R.drawable.buam4};
        ImageSwitcher slider = activity.findViewById(R.id.slider_is);
        // Each run advances the index by one, so after i runs the image is buams[(index + i) % 4];
        // e.g. index 3 and i 1 give (4) % 4 = 0, buam1.
        int index = activity.currentIndex;
        for (int i = 1; i <= 4; i++) {
            // The next view is captured before the run because the ImageSwitcher puts the image
            // into its next view and then shows it, swapping which view is current.
            ImageView next = (ImageView) slider.getNextView();
            // Calling run directly on the test thread avoids waiting for the real timer period;
            // the inner class needs an enclosing instance, hence activity.new.
            activity.new SliderTimerTask().run();
            assertEquals(buams[(index + i) % 4], shadowOf(next.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void sliderTimerEndsWithTheScreen() throws Exception {
        // The thread snapshot identifies which Timer- thread (java.util.Timer's naming) this
        // MainActivity starts, leaving out threads from earlier activities.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Thread timer = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timer = thread;
            }
        }
        // Driving the lifecycle to destroy must end the timer thread within the 5 s join; if no
        // new Timer- thread was found, timer is null and join throws NullPointerException.
        main.pause().stop().destroy();
        timer.join(5000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void drawerItemsAndTilesOpenTheirScreens() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Clears the splash intent from setUp so each getNextStartedActivity below matches the
        // item just tapped.
        shadowOf(activity).clearNextStartedActivities();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Each row pairs a view or menu id with either the expected activity class or a String
        // title, which stands for WebViewActivity opened with that title.
        Object[][] items = {
                {R.id.nav_buam, BuamActivity.class}, {R.id.nav_umfrage, UmfrageActivity.class},
                {R.id.nav_news, NewsActivity.class}, {R.id.nav_fotos, FaceBookAlbumListActivity.class},
                {R.id.nav_diskografie, DiskografieActivity.class},
                {R.id.nav_wasserwaage, WasserwaageActivity.class},
                {R.id.nav_weiterempfehlen, WeiterempfehlenActivity.class},
                {R.id.nav_videos, ChannelActivity.class}, {R.id.nav_info, LicensesActivity.class},
                {R.id.nav_tuner, com.github.cythara.MainActivity.class},
                {R.id.nav_aktionen, "Shop"}, {R.id.nav_termine, "Termine"},
                {R.id.home_table_news_tv, NewsActivity.class}, {R.id.home_table_news_iv, NewsActivity.class},
                {R.id.tab_cell_1_1, NewsActivity.class},
                {R.id.home_table_aktionen_tv, "Shop"}, {R.id.home_table_aktionen_iv, "Shop"},
                {R.id.tab_cell_1_2, "Shop"},
                {R.id.home_table_termine_tv, "Termine"}, {R.id.home_table_termine_iv, "Termine"},
                {R.id.tab_cell_2_1, "Termine"},
                {R.id.home_table_wasserwaage_tv, WasserwaageActivity.class},
                {R.id.home_table_wasserwaage_iv, WasserwaageActivity.class},
                {R.id.tab_cell_2_2, WasserwaageActivity.class}};
        for (Object[] item : items) {
            int id = (Integer) item[0];
            // Ids that exist in the drawer menu are triggered through it; all others are
            // home-screen tiles, labels or cells clicked as views.
            if (nav.getMenu().findItem(id) != null) {
                nav.getMenu().performIdentifierAction(id, 0);
            } else {
                activity.findViewById(id).performClick();
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (item[1] instanceof String) {
                assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(item[1], started.getStringExtra("title"));
                // The title picks the expected link: Shop has one address, every other title (here
                // only Termine) has the other.
                assertEquals(item[1].equals("Shop") ? "https://www.amazon.de/example-band"
                        : "https://www.band.example/kopie-von-impressum", started.getStringExtra("link"));
            } else {
                assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            }
        }
        // Home only closes or stays on this screen, so no activity is started.
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
