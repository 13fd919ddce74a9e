package at.telvivex.ursprungbuam;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Waits in the background until the splash intro stops running, with a 500 ms pause before and
 * after the polling.
 */
public class AnsagerTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {

        // Kurze Pause beim Beginn
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // Ein Interrupt ist eh egal
        }

        // Polls every 400 ms and ignores interrupts, so it only ends once the splash reports that
        // it is done.
        while (SplashIntroScreen.isRunning()) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                // Egal
            }
            Log.i("Ansager", "Splash is running");
        }
        Log.i("Ansager", "Splash done, done sleeping");

        // Kurze Pause beim Beenden
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // Wir beenden einfach
        }

        return true;
    }
}
