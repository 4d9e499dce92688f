/*
 * Starts MainActivity through the launcher intent that the manifest declares, as a launcher would.
 * It then runs the main looper for four simulated seconds so timed work can fire, and prints the
 * app's log and the last script sent to the WebView.
 */
package com.lorvelix.im;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Starts the app as Android does and prints its log: mvn -q test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // Sends android.util.Log output, including Logger's, to standard output.
        ShadowLog.stream = System.out;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvelix.im");
        // setup drives the activity through create, start and resume, so its startup code has run
        // before the looper is advanced.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Four seconds is past the 3000 ms at which MainActivityTest expects the first token
        // registration script.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("Last script evaluated: "
                + shadowOf(activity.getBridge().getWebView()).getLastEvaluatedJavascript());
    }
}
