/*
 * Builds SplashActivity with a launcher intent, then builds the activity it asked to start with
 * that same intent, draws that activity's decor view into a bitmap on a 360 x 640 dp xhdpi screen
 * and writes the bitmap out as a PNG.
 */
package com.org.adscash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.org.adscash.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stub backend, launches SplashActivity as the launcher
 * does, follows it to the screen it opens and saves what that screen shows as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must come before SplashActivity is built, as the app reads the backend URL property when
        // Constants loads.
        TestBackend.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Robolectric only records the start request, so the next screen is built by hand below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        TestBackend.waitUntil(() -> true);
        View decor = screen.getWindow().getDecorView();
        // xhdpi scales by 2, so the screen is 720 x 1280 pixels; the bitmap takes the decor view's
        // measured size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Written to the directory named in the screenshot.dir property, or to target under the
        // working directory.
        File png = new File(System.getProperty("screenshot.dir", "target"), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + next.getComponent().getShortClassName() + "; its screen: " + png.getAbsolutePath()
                + "; backend: " + System.getProperty("adscash.base_url"));
    }
}
