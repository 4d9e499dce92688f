/*
 * Stand-in for AndroidX core's permission check helper, kept under its shrunk name.
 */
package t;

import android.content.Context;

public class a_2 {
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike the AndroidX helper.
        return context.checkSelfPermission(permission);
    }
}
