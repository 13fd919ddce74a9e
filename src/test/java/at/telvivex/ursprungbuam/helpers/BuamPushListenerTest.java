/*
 * Tests how pushes handed to BuamPushListener reach the main screen. A plain push shows a dialog
 * once, when MainActivity next resumes. A birthday push makes the next main screen play wishes,
 * but only after the splash has ended. An opened notification starts MainActivity. Each push
 * raises the launcher badge count, and resuming the main screen resets it. A last test checks that
 * only the first of two main screens plays the greeting. The media players are private fields of
 * MainActivity, read by reflection.
 */
package at.telvivex.ursprungbuam.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import at.telvivex.ursprungbuam.Host;
import at.telvivex.ursprungbuam.MainActivity;
import at.telvivex.ursprungbuam.SplashIntroScreen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuamPushListenerTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** Delivers a push the way the push service does. */
    private static void push(String title, String body) {
        Bundle data = new Bundle();
        data.putString("pinpoint.notification.title", title);
        data.putString("pinpoint.notification.body", body);
        // Each push gets a fresh service instance, so whatever one push leaves for the main screen
        // or for the next badge count must outlive it.
        Robolectric.buildService(BuamPushListener.class).create().get().onMessageReceived("sender", data);
    }

    /**
     * A renamed field makes getDeclaredField throw NoSuchFieldException.
     */
    private static MediaPlayer player(MainActivity main, String field) throws Exception {
        Field f = MainActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (MediaPlayer) f.get(main);
    }

    @Test
    public void plainPushIsShownOnceOnNextResume() {
        // The main screen is paused before the push, so the dialog can only come from the next
        // resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        push("Probe", "Heute spielen wir");
        // Dialogs shown during setup may already be counted, so only the increase is checked.
        int shown = ShadowDialog.getShownDialogs().size();
        main.resume();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog.isShowing());
        assertEquals("Heute spielen wir", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("GELESEN", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Pausing and resuming again must not show the same push a second time.
        main.pause().resume();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void birthdayPushMakesNextMainScreenPlayWishesAfterSplash() throws Exception {
        push("Alles Gute zum Geburtstag", "Hoch soll er leben");
        // The splash is built first, so it is running while the main screen must hold back the
        // wishes.
        Robolectric.buildActivity(SplashIntroScreen.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The looper is idled for 1.5 s of real time, giving background work the chance to start
        // the wishes too early; the player must still be silent.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(player(main, "gebMediaPlayer").isPlaying());

        // the splash ends itself after 3 s
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(SplashIntroScreen.isRunning());
        MediaPlayer wishes = player(main, "gebMediaPlayer");
        Host.idleUntil(wishes::isPlaying);

        // A main screen started afterwards has no birthday player, so the wishes play once per
        // birthday push.
        assertNull(player(Robolectric.buildActivity(MainActivity.class).setup().get(), "gebMediaPlayer"));
    }

    @Test
    public void openedPushBringsMainScreenToFront() {
        // The notification-open action sent app-wide must start MainActivity once the looper has
        // run the receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.amazonaws.intent.fcm.NOTIFICATION_OPEN"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void badgeCountAddsUpAndResetsOnResume() {
        // the launcher's badge receiver, to which ShortcutBadger sends the count
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.resolvePackageName = "com.example.launcher";
        // The entry is added before the main screen is built, so the badge set at its start is
        // recorded too.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        push("Eins", "a");
        push("Zwei", "b");
        main.resume();

        List<Integer> counts = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                counts.add(i.getIntExtra("badge_count", -1));
            }
        }
        // 0 comes from the first resume, 1 and 2 from the two pushes, and the last 0 from the
        // resume that follows them.
        assertEquals(Arrays.asList(0, 1, 2, 0), counts);
    }

    @Test
    public void greetingPlaysOnFirstStartOnly() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // runs after every AnsagerTask started so far
        AtomicBoolean after = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> after.set(true));
        Host.idleUntil(after::get);
        // The tasks' results reach the main thread through its looper, so it is idled once more
        // before the players are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player(first, "mediaPlayer").isPlaying());
        assertFalse(player(second, "mediaPlayer").isPlaying());
    }
}
