/*
 * Builds the chat-message notification channel and applies its settings one at a time:
 * description, lights, vibration, public lock-screen visibility, badge and Do Not Disturb bypass.
 * The channel object alone posts nothing. Its settings take effect only when it is passed to
 * NotificationManager.createNotificationChannel, and Android ignores most changes made after that.
 */
package com.google.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * 消息通知通道的创建与设置
 */
public class c_2 {

    public static NotificationChannel c() {
        // The tests look up this id, "im_chat_msg_v2", on both the activity and the push paths, so
        // any change must match in every place.
        return new NotificationChannel("im_chat_msg_v2", "消息通知", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void p(NotificationChannel channel) {
        channel.setDescription("聊天消息通知");
    }

    public static void t(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void u(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void v(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void w(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void x(NotificationChannel channel) {
        channel.setBypassDnd(true);
    }
}
