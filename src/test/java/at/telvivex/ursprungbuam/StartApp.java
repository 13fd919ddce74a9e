/*
 * Starts the app's main screen in a Robolectric JVM and saves a PNG of it. It runs as a JUnit test
 * or from main. Native graphics mode and the 360x640 dp xhdpi qualifiers make the picture show the
 * real layout at that size.
 */
package at.telvivex.ursprungbuam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the launcher activity under Robolectric with the
 * stand-ins, waits until the main screen is built and writes a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * JUnitCore.main runs the test class, so the Robolectric runner still sets up Android, then
     * exits the JVM with the result.
     */
    public static void main(String[] args) {
        JUnitCore.main(StartApp.class.getName());
    }

    @Test
    public void start() throws Exception {
        Host.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawing before the progress bar is GONE would capture the loading state.
        Host.idleUntil(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        View root = activity.getWindow().getDecorView();
        // At xhdpi (2x), the 360x640 dp window becomes a 720x1280 pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + file);
    }
}
