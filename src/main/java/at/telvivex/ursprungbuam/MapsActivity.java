package at.telvivex.ursprungbuam;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Anzeigen von allen relevanten Terminen auf einer Karte.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;

    private final String TAG = "MAP";

    private ArrayList<String> locations = new ArrayList<>();

    private List<LatLng> positions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        //Access Coarse Location must be requested for Android version >= 23
        if (checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // Request missing location permission.
            requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 1);
        }

        Intent intent = getIntent();
        // The addresses come from the "locations" string list extra set by the caller.
        locations = intent.getStringArrayListExtra("locations");
        Log.i(TAG,locations.toString());

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Each address is geocoded in order, on a thread of its own, as the lookup waits for the
        // network. Every successful lookup adds a marker and moves the camera again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(String loc : locations){
                    getLocationFromAddress(MapsActivity.this, loc);
                }
            }
        }).start();
    }

    public LatLng getLocationFromAddress(Context context, String inputtedAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng resLatLng = null;
        ArrayList<LatLng> coordinates = new ArrayList<>();

        try {
            // May throw an IOException
            address = coder.getFromLocationName(inputtedAddress, 5);
            // An address with no match gets no marker and does not affect the camera centre.
            if (address == null || address.size() == 0) {
                return null;
            }
            Address location = address.get(0);

            resLatLng = new LatLng(location.getLatitude(), location.getLongitude() );
            final LatLng marker = resLatLng;
            // the map is changed on the main thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addEventMarker(marker, inputtedAddress);
                }
            });

        } catch (IOException ex) {

            ex.printStackTrace();
        }

        return resLatLng;
    }

    /**
     * Creates a marker for the location and centers the camera on all markers.
     *
     * @param location position of the marker
     * @param eventName title of the marker
     */
    public  void addEventMarker(LatLng location, String eventName) {
        mMap.addMarker(new MarkerOptions().position(location).title(eventName));
        // Centres on the mean of all markers placed so far, at a fixed zoom of 5.5.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(middleOfMarkers(location), 5.5f));
    }

    /**
     * Adds loc to the stored positions, then returns their arithmetic mean. For example, (48.0,
     * 16.0) and (47.0, 13.0) give (47.5, 14.5).
     */
    private LatLng middleOfMarkers(LatLng loc) {
        positions.add(loc);
        double sumLong = 0, sumLat = 0;

        for (LatLng pos : positions) {
            sumLat += pos.latitude;
            sumLong += pos.longitude;
        }

        if (positions.size() > 0) {
            return new LatLng(sumLat / positions.size(), sumLong / positions.size());
        }
        return loc;
    }

    public void endMap(View view) {
        this.onBackPressed();
    }
}
