/*
 * Rotates an on-screen image to follow the device's pitch, like a spirit level. The activity looks
 * up the accelerometer and magnetometer in onCreate, registers for both in onResume and
 * unregisters in onPause, so readings arrive only while it is in the foreground. Each sensor event
 * updates the stored reading for its own sensor, rebuilds the rotation matrix from both stored
 * readings, takes the pitch and passes a smoothed angle to the image view.
 */
package at.telvivex.ursprungbuam;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class WasserwaageActivity extends AppCompatActivity implements SensorEventListener {

    private SensorManager mSensorManager;
    private Sensor mSensorAccelero;
    /**
     * Latest raw values from each sensor, overwritten in place on every event of that type.
     */
    private final float[] mAccelerometerReading = new float[3];
    private Sensor mSensorMagneto;
    private final float[] mMagnetometerReading = new float[3];
    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientationAngles = new float[3];
    private ImageView imageView;
    /**
     * Running smoothed angle in degrees, carried from one event to the next.
     */
    private float smoothRotation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wasserwaage);


        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorAccelero = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorMagneto = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        imageView = findViewById(R.id.imageView3);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the newest reading of each sensor is kept, so whichever sensor fired, the matrix
        // below combines the latest accelerometer and magnetometer values.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, mAccelerometerReading, 0, mAccelerometerReading.length);
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, mMagnetometerReading, 0, mMagnetometerReading.length);
        }

        mSensorManager.getRotationMatrix(mRotationMatrix, null,
                mAccelerometerReading, mMagnetometerReading);

        mSensorManager.getOrientation(mRotationMatrix, mOrientationAngles);

        // Index 1 of getOrientation's output is the pitch, in radians.
        final double y = mOrientationAngles[1];

        // Pitch in degrees, smoothed with the previous value
        float angle = (float) ((y / (Math.PI * 2)) * 360);
        // Moving average weighting the new angle 1/6 and the previous value 5/6 to damp jitter;
        // from 0 with a steady 30 degrees it gives 5, then about 9.2, and approaches 30 over many
        // events.
        smoothRotation = (angle + smoothRotation * 5) / 6;
        imageView.setRotation(smoothRotation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i("WASSERWAAGE", "onAccuracyChanged()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mSensorAccelero, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mSensorMagneto, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes this listener from both sensors at once, pairing with the two registrations in
        // onResume.
        mSensorManager.unregisterListener(this);
    }
}
