/*
 * Tests the events screen under Robolectric. Events come as JSON from the StandIns "events" entry.
 * The user picks a year and a month in two spinners. The rows then show cleaned titles and German
 * dates, and the map screen gets one marker per place the geocoder knows. Lookups go to
 * PlacesGeocoder, a shadow that answers from a static table and records any lookup made on the
 * main thread. The helper answered waits for the request threads each step starts, so answers
 * arrive in request order.
 */
package at.telvivex.ursprungbuam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TermineActivityTest.PlacesGeocoder.class)
public class TermineActivityTest {

    /** The host's geocoder (Robolectric's does not answer the blocking lookup): knows the places in places. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Maps a place name to {latitude, longitude}. It is static because Robolectric creates
         * shadow instances itself, which is why setUp clears it before each test.
         */
        static final Map<String, double[]> places = new HashMap<>();
        /**
         * The shadow only ever sets this flag; setUp resets it and openMap asserts it stayed
         * false.
         */
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            onMainThread |= Looper.myLooper() == Looper.getMainLooper();
            List<Address> found = new ArrayList<>();
            // A name not in places gives an empty list, so that place gets no marker; the
            // Nirgendwo event relies on this.
            if (places.containsKey(name)) {
                Address address = new Address(Locale.GERMAN);
                address.setLatitude(places.get(name)[0]);
                address.setLongitude(places.get(name)[1]);
                found.add(address);
            }
            return found;
        }
    }

    private TermineActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        PlacesGeocoder.places.clear();
        PlacesGeocoder.onMainThread = false;
        // A picked item is reported once, as on a device (Robolectric's spinner would report it twice)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void eventsOfTheChosenMonthAndTheirMap() throws Exception {
        // The camera target asserted below is the midpoint of these two places: (48+47)/2 = 47.5
        // and (16+13)/2 = 14.5.
        PlacesGeocoder.places.put("Hauptplatz, Wien", new double[]{48.0, 16.0});
        PlacesGeocoder.places.put("Mariazell", new double[]{47.0, 13.0});
        showMay2019("[{'datetimeStart':'2019-05-04 20:00:00','title':'<p>Mai\\nfest</p>','location':'Hauptplatz, Wien',"
                + "'organizer':'<p>Musikverein<br />\\n Obmann Huber</p>','description':'Tanz'},"
                + "{'datetimeStart':'2019-05-30 19:30:00','title':'Dorffest','location':'Mariazell','organizer':'Gemeinde','description':'Musik'}]");

        // The title's tags and newline are removed; in the organizer, <br /> plus newline and the
        // leading space become a single line break.
        assertEquals("Maifest", row(0, R.id.termine_title_tv));
        assertEquals("Musikverein\nObmann Huber", row(0, R.id.termine_organizer_tv));
        assertEquals("Samstag 4. Mai 2019 um 20:00", row(0, R.id.termine_datetime_tv));
        assertEquals("Dorffest", row(1, R.id.termine_title_tv));
        assertEquals("Donnerstag 30. Mai 2019 um 19:30", row(1, R.id.termine_datetime_tv));

        GoogleMap map = openMap(2);
        assertEquals("Mariazell", map.getMarkers().get(1).getTitle());
        assertEquals(47.5, map.getCameraTarget().latitude, 1e-9);
        assertEquals(14.5, map.getCameraTarget().longitude, 1e-9);
        assertEquals(5.5f, map.getCameraZoom(), 0);
    }

    @Test
    public void badDateShowsNowAndUnknownPlaceGetsNoMarker() throws Exception {
        PlacesGeocoder.places.put("Mariazell", new double[]{47.0, 13.0});
        showMay2019("[{'datetimeStart':'2019-05-xx','title':'Maibaum','location':'Nirgendwo','organizer':'','description':''},"
                + "{'datetimeStart':'2019-05-30 19:30:00','title':'Dorffest','location':'Mariazell','organizer':'','description':''}]");

        // An unreadable start time falls back to the current date. Only the date and "um" are
        // compared, because the time of day differs by when the check runs.
        String today = new SimpleDateFormat("EEEE d. MMM yyyy 'um'", Locale.GERMAN).format(new Date());
        assertEquals(today, row(0, R.id.termine_datetime_tv).substring(0, today.length()));

        // Only Mariazell is geocoded, so there is one marker, and the camera centres on its 47.0.
        GoogleMap map = openMap(1);
        assertEquals("Mariazell", map.getMarkers().get(0).getTitle());
        assertEquals(47.0, map.getCameraTarget().latitude, 1e-9);
    }

    /** Opens the events and picks May 2019 in the spinners, as the user does. */
    private void showMay2019(String events) throws InterruptedException {
        // Single quotes keep the JSON readable here; they become double quotes before storing.
        StandIns.put("events", events.replace('\'', '"'));
        answered(() -> activity = Robolectric.buildActivity(TermineActivity.class).setup().get());
        // The year spinner starts on the current year. The picks below are checked by the two
        // events the list then holds.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), activity.yearSpinner.getSelectedItem());
        answered(() -> activity.yearSpinner.setSelection(1));
        answered(() -> activity.monthSpinner.setSelection(4));
        assertEquals(2, ((ListView) activity.findViewById(R.id.termine_lv)).getAdapter().getCount());
    }

    /**
     * Runs the step, then waits for the requests it started (threads of their own), so that an
     * earlier request's answer cannot come after a later one's.
     */
    private static void answered(Runnable step) throws InterruptedException {
        // Threads alive before the step are noted, so that only threads the step starts are
        // joined. The name test keeps to unnamed threads, which Java names Thread-N.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        step.run();
        // Idling first runs the step's posted work, so its requests have started before the join.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                // Each join waits at most 20 s. The following idle delivers what those threads
                // posted to the main looper.
                thread.join(20000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int position, int id) {
        View row = ((ListView) activity.findViewById(R.id.termine_lv)).getChildAt(position);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void siteErrorShowsRetryView() throws Exception {
        // A body that is not JSON makes loading fail.
        StandIns.put("events", "kaputt");
        answered(() -> activity = Robolectric.buildActivity(TermineActivity.class).setup().get());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noConnectionLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.termine_progressBar).getVisibility());
    }

    /** Taps "Karte" and returns the map of the screen it opens, once it has markers markers (looked up off the main thread). */
    private GoogleMap openMap(int markers) {
        ((ViewGroup) activity.monthSpinner.getParent()).getChildAt(2).performClick();
        // The tap must start MapsActivity; its intent is reused to build that activity with the
        // same extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Coarse location is granted before the map screen is built, so the screen finds it
        // already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Markers appear only after off-thread lookups, so the wait is on the marker count. The
        // flag then confirms that no lookup ran on the main thread.
        Host.idleUntil(() -> map[0].getMarkers().size() == markers);
        assertFalse(PlacesGeocoder.onMainThread);
        return map[0];
    }
}
