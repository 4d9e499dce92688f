/*
 * Stand-in for AndroidX core's notification builder, kept under its shrunk name: the fields and
 * methods that the app's showNotification methods set, and a() that builds a real Notification.
 */
package r;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class v_2 {

    private final Context context;
    private final String channelId;
    /** Icon, defaults, sound and flags of the notification to build. */
    public final Notification v = new Notification();
    public CharSequence e;
    public CharSequence f_2;
    public PendingIntent g;
    public PendingIntent h;
    public int j;
    public int k;
    public String o;
    public int r_3;
    public int t;
    private t_2 style;

    public v_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence b(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void c(int defaults) {
        v.defaults = defaults;
    }

    public void d(int flag, boolean on) {
        v.flags = on ? v.flags | flag : v.flags & ~flag;
    }

    public void f(Uri sound) {
        v.sound = sound;
    }

    public void g(t_2 style) {
        this.style = style;
    }

    @SuppressWarnings("deprecation")
    public Notification a() {
        // Needs API 26 for the channel constructor, whereas AndroidX's builder also works on older
        // versions.
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(v.icon)
                .setContentTitle(e)
                .setContentText(f_2)
                .setContentIntent(g)
                .setFullScreenIntent(h, false)
                .setPriority(k)
                .setCategory(o)
                .setVisibility(r_3)
                .setDefaults(v.defaults)
                .setSound(v.sound);
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.b));
        }
        Notification notification = builder.build();
        notification.flags |= v.flags;
        return notification;
    }
}
