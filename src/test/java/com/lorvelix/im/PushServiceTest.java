/*
 * Checks that pushes delivered to the manifest-registered messaging service become notifications
 * on the chat channel. Ids start at 1000, with the data "title" and "body" keys taking priority
 * over the notification keys, and with a default title and body when none are given. The test also
 * checks the wake lock and the channel's default notification sound.
 */
package com.lorvelix.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a push as Android does: to the service that the manifest registers for the action. */
    private void deliver(String... extras) {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolves the service through the manifest, so the test fails if
        // MyFirebaseMessagingService is not registered for the messaging action.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(push, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        push.setClass(app, MyFirebaseMessagingService.class);
        push.putExtra("from", "sender-1");
        // Extras come as key-value pairs, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        // create followed by startCommand runs the service's handling of the push intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    private void assertPosted(int id, String title, String body) {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        assertEquals("im_chat_msg_v2", n.getChannelId());
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(body, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushesBecomeNotificationsFrom1000() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);

        deliver("gcm.notification.title", "Alice", "gcm.notification.body", "hello");
        // When both are present, the data keys "title" and "body" are used instead of the
        // notification keys, as the assertion for id 1001 shows.
        deliver("gcm.notification.title", "Alice", "gcm.notification.body", "hello", "title", "Group", "body", "new");
        // A push with no title or body must still post, using the default title and text checked
        // for id 1002.
        deliver();

        assertPosted(1000, "Alice", "hello");
        assertPosted(1001, "Group", "new");
        assertPosted(1002, "斯聊", "你收到一条新消息");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                app.getSystemService(NotificationManager.class).getNotificationChannel("im_chat_msg_v2").getSound());
    }
}
