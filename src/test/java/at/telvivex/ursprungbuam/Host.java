package at.telvivex.ursprungbuam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for the tests and the start command: the stand-in servers, the sounds that
 * Robolectric's MediaPlayer may play, and waiting for the app's background work.
 */
public final class Host {

    private Host() {
    }

    public static void start() throws java.io.IOException {
        standin.StandIns.start();
        // Normal permissions of the manifest, which a device grants at install time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The manifest's content provider that a device creates at the app's start: the Facebook SDK's init.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "at.telvivex.ursprungbuam.FacebookInitProvider");
    }

    /** Cuts the app off from the stand-ins, as with no network, or (false) joins it again. */
    public static void offline(boolean off) throws java.io.IOException {
        if (off) {
            System.setProperty("standins.port", "1");
        } else {
            standin.StandIns.start();
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
