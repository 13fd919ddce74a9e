package at.telvivex.ursprungbuam;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The intro shown over MainActivity on its first start; it ends itself after SPLASH_TIME ms.
 */
public class SplashIntroScreen extends AppCompatActivity {

    private static final long SPLASH_TIME = 3000;
    /**
     * Polled by AnsagerTask from a background thread, hence volatile.
     */
    private static volatile boolean running = false;

    public static boolean isRunning() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
        setContentView(R.layout.activity_splash_intro);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SPLASH_TIME);
    }

    // Both the timer and the back button end the splash here.
    @Override
    public void finish() {
        running = false;
        super.finish();
    }
}
