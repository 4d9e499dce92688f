/*
 * Stand-in for AndroidX core's permission request helper, kept under its shrunk name.
 */
package r;

import android.app.Activity;

public class b_2 {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        // Calls Activity directly, so it needs API 23, unlike AndroidX.
        activity.requestPermissions(permissions, requestCode);
    }
}
