/*
 * Handles incoming FCM messages by building a local notification instead of relying on the
 * system's display. onMessageReceived chooses the title and body, turns the screen on if it is
 * off, then calls showNotification. showNotification registers the channel again and posts a
 * notification with a full-screen intent that reopens MainActivity. New tokens are only logged;
 * backend registration is handled by MainActivity.
 */
package com.lorvelix.im;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import r.t_2;
import r.v_2;

/**
 * Custom FCM service to handle push notifications
 * 通过本地通知使系统自动弹出和唤醒屏幕
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "LorveLix";
    private static final String CHANNEL_ID = "im_chat_msg_v2";
    /**
     * Static and increased for every shown notification, starting at 1000, so successive pushes
     * stack rather than replace each other.
     */
    private static int notificationId = 1000;

    /**
     * Acts only when the screen is not interactive. The 5000 ms timeout releases the lock
     * automatically, so nothing has to release it later.
     */
    private void wakeScreen() {
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null && !pm.isInteractive()) {
                PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE,
                    "lorvelix:push_wake");
                wl.acquire(5000);
            }
        } catch (Exception e) {
            Log.e(TAG, "Wake screen error", e);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "FCM message received from: " + remoteMessage.getFrom());

        String title = "斯聊";
        String body = "你收到一条新消息";

        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getNotification().getTitle() != null) {
                title = remoteMessage.getNotification().getTitle();
            }
            if (remoteMessage.getNotification().getBody() != null) {
                body = remoteMessage.getNotification().getBody();
            }
        }

        if (remoteMessage.getData().size() > 0) {
            if (remoteMessage.getData().containsKey("title")) {
                title = remoteMessage.getData().get("title");
            }
            if (remoteMessage.getData().containsKey("body")) {
                body = remoteMessage.getData().get("body");
            }
        }

        Log.d(TAG, "Push: title=" + title + ", body=" + body);

        // 唤醒屏幕
        wakeScreen();
        // 显示通知
        showNotification(title, body);
    }

    /**
     * The channel is registered on every message, so it exists even when MainActivity has never
     * run in this process.
     */
    private void showNotification(String title, String body) {
        // 确保通道存在
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = com.google.firebase.c_2.c();
            com.google.firebase.c_2.p(channel);
            com.google.firebase.c_2.t(channel);
            channel.setVibrationPattern(new long[]{0, 250, 250, 250});
            com.google.firebase.c_2.u(channel);
            com.google.firebase.c_2.x(channel);
            com.google.firebase.c_2.v(channel);
            com.google.firebase.c_2.w(channel);
            channel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            );

            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Request codes 0 and 1 keep the content intent and the full-screen intent as separate
        // PendingIntents, even though both wrap the same Intent.
        PendingIntent fullScreenPI = PendingIntent.getActivity(this, 1, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        v_2 builder = new v_2(this, CHANNEL_ID);
        builder.v.icon = android.R.drawable.ic_dialog_email;
        builder.e = v_2.b(title);
        builder.f_2 = v_2.b(body);
        builder.d(Notification.FLAG_AUTO_CANCEL, true);
        builder.k = Notification.PRIORITY_MAX;
        builder.o = Notification.CATEGORY_MESSAGE;
        builder.c(Notification.DEFAULT_ALL);
        builder.f(soundUri);
        builder.r_3 = Notification.VISIBILITY_PUBLIC;
        builder.g = pendingIntent;
        builder.h = fullScreenPI;
        builder.d(Notification.FLAG_HIGH_PRIORITY, true);
        builder.j = 1;
        builder.t = 1;
        t_2 style = new t_2();
        style.b = v_2.b(body);
        builder.g(style);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            // No notification is posted if NotificationManager is unavailable, and the ID is then
            // not advanced.
            nm.notify(notificationId++, builder.a());
            Log.d(TAG, "Notification shown: " + title);
        }
    }

    @Override
    public void onNewToken(String token) {
        // Only logs the token. Registration with the backend happens only through MainActivity's
        // getToken flow.
        super.onNewToken(token);
        Log.d(TAG, "New FCM token: " + token);
    }
}
