/*
 * Boots the app the way a launcher tap does: it finds the launcher activity from the package
 * manager instead of naming it in code, so a manifest change is followed automatically.
 */
package com.dorlalix.picefect2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as Android does (the Application first, then the
 * manifest's launcher activity), and writes what the screen shows to target/start.png.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity; it returns
        // null when there is none, which fails at getComponent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs the work posted during startup, such as layout, before the screen is
        // captured.
        shadowOf(Looper.getMainLooper()).idle();
        Host.screenshot(activity.getWindow().getDecorView(), "target/start.png");
    }
}
