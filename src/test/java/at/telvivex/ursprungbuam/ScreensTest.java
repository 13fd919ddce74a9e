/*
 * Checks several stand-alone screens, each built directly with Robolectric: the band list and its
 * detail pages, the spirit level driven by shadow sensors, the recommend chooser, the tuner
 * hand-off, the licence text and the web page. Unlike the other test classes there is no setUp
 * calling Host.start, so these screens are expected to work without the servers, the granted
 * permissions or the SDK provider. Detail screens are opened from the intent that a tapped row
 * starts, the same path a device takes.
 */
package at.telvivex.ursprungbuam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A null intent means the activity is built with a default launch intent.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps row i of the band list and opens the detail screen it asks for. */
    private static BuamDetailActivity openBuam(BuamActivity list, int i) {
        RecyclerView rows = list.findViewById(R.id.buam_recycler_view);
        // Clicking a row starts the detail screen; its intent, carrying the row's choice, builds
        // the next activity.
        rows.getChildAt(i).performClick();
        return start(BuamDetailActivity.class, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void groupEntryShowsCowAndSecondTextMemberEntryDoesNot() {
        BuamActivity list = start(BuamActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.buam_recycler_view);
        // Four entries: row 0 is the group entry, row 1 Martin's.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(list.getString(R.string.fullname_martin),
                ((TextView) rows.getChildAt(1).findViewById(R.id.name_buam_tv)).getText().toString());

        BuamDetailActivity group = openBuam(list, 0);
        assertEquals(group.getString(R.string.text_long_buam), text(group, R.id.description_buam_detail_tv));
        assertEquals(group.getString(R.string.text_long_buam2), text(group, R.id.description_buam_detail2_tv));
        ImageView cow = group.findViewById(R.id.image_kuh);
        // The cow image is a GIF that Glide loads asynchronously, so the looper must run until a
        // GifDrawable is set.
        Host.idleUntil(() -> cow.getDrawable() instanceof GifDrawable);
        assertEquals(View.VISIBLE, cow.getVisibility());

        BuamDetailActivity martin = openBuam(list, 1);
        assertEquals(martin.getString(R.string.text_long_martin), text(martin, R.id.description_buam_detail_tv));
        // A member entry hides both the cow image and the second text.
        assertEquals(View.GONE, martin.findViewById(R.id.image_kuh).getVisibility());
        assertEquals(View.GONE, martin.findViewById(R.id.description_buam_detail2_tv).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void twoSensorReadingsTurnTheImageByTheSmoothedPitch() {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Sensors must be registered before the activity is built so it finds them when it
        // attaches its listeners.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        WasserwaageActivity activity = start(WasserwaageActivity.class, null);

        // Tilted by 30°: gravity 9.8 * (0, sin 30°, cos 30°); the pitch is -30°
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 4.9f, 8.487f}).build());
        ImageView image = activity.findViewById(R.id.imageView3);
        // Without a magnetometer reading there is no orientation yet
        assertEquals(0f, image.getRotation(), 0.01f);
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetometer, new float[] {0f, 20f, -40f}).build());
        // -30°/6 = -5°: after the first reading from both sensors, the image turns only a sixth of
        // the way toward the pitch.
        assertEquals(-30f / 6, image.getRotation(), 0.01f);
    }

    @Test
    public void recommendOpensChooserWithTheText() {
        WeiterempfehlenActivity activity = start(WeiterempfehlenActivity.class, null);
        activity.findViewById(R.id.weiterempfehlen_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT; the text lives in that inner
        // intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=at.telvivex.ursprungbuam"));
        assertTrue(text.contains("https://itunes.apple.com/at/app/ursprungbuam/id1259204231"));
    }

    @Test
    public void tunerActivityOpensTheTuner() {
        // The activity starts the tuner as soon as it is created, with no user action.
        TunerActivity activity = start(TunerActivity.class, null);
        assertEquals(com.github.cythara.MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void licencesShow() {
        String text = text(start(LicensesActivity.class, null), R.id.licenses_tv);
        assertTrue(text.contains("AWS SDK for Android: Apache License 2.0"));
        assertTrue(text.contains("Glide"));
    }

    @Test
    public void webPageLoadsItsLinkWithItsTitle() {
        // Intent without a component; buildActivity supplies WebViewActivity as the target.
        Intent intent = new Intent().putExtra("link", "https://www.band.example/x").putExtra("title", "Termine");
        WebViewActivity activity = start(WebViewActivity.class, intent);
        assertEquals("Termine", activity.getTitle().toString());
        WebView web = activity.findViewById(R.id.webView);
        // The shadow records the URL passed to loadUrl, so no real page load is needed.
        assertEquals("https://www.band.example/x", shadowOf(web).getLastLoadedUrl());
    }
}
