/*
 * Launches the app as the home screen would, by resolving the launcher activity from the package's
 * launch intent. It then prints the toolbar title and the text of each main-screen row. Finally it
 * renders the decor view into a PNG under target.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B test -Dtest=StartApp), not part of the test run: starts the
 * launcher activity as the system would, prints the main screen and writes its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher's class name comes from the manifest through the intent, so the test needs
        // no compile-time link to that class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through resume and makes it visible; the idle below runs the
        // work that posted.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + ((Toolbar) screen.findViewById(R.id.my_toolbar_quality_settings)).getTitle());
        int[] rows = {R.id.button_wallpaper, R.id.button_themes, R.id.button_general_settings, R.id.button_3d,
                R.id.button_quality, R.id.button_apply, R.id.button_rate, R.id.button_about};
        for (int row : rows) {
            System.out.println("  " + label(screen.findViewById(row)));
        }

        // An ARGB_8888 bitmap the size of the screen; native graphics mode lets draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; try-with-resources closes the
        // file even if compress throws.
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Concatenates, depth first and with no separators, the text of every TextView under the view.
     * A Button is a TextView and returns its own text, and a view that is neither a TextView nor a
     * ViewGroup gives an empty string.
     */
    private static String label(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(label(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
