/*
 * Checks the methods MainActivity exposes to the page as "NativeBridge", using a local HTTP server
 * for downloads and Robolectric shadows for the content resolver, activities, preferences, power
 * and notifications. Downloads finish off the main thread and report back through a "toast(...)"
 * script, so awaitToast keeps idling the main looper until one appears.
 */
package com.lorvelix.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;

import cn.jpush.android.api.JPushInterface;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {

    /**
     * The exact bytes the server sends for /img.jpg. The test compares them with what was saved.
     */
    private static final byte[] IMAGE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    private MainActivity activity;
    private ShadowWebView web;
    private MainActivity.NativeBridge bridge;
    private HttpServer server;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        web = shadowOf(activity.getBridge().getWebView());
        bridge = (MainActivity.NativeBridge) web.getJavascriptInterface("NativeBridge");
        // Port 0 lets the system pick a free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.jpg", exchange -> {
            exchange.sendResponseHeaders(200, IMAGE.length);
            exchange.getResponseBody().write(IMAGE);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private String awaitToast() throws InterruptedException {
        // Waits up to 500 × 20 ms = 10 s. Idling the main looper is needed because the toast is
        // evaluated there after the background download.
        for (int i = 0; i < 500 && !String.valueOf(web.getLastEvaluatedJavascript()).startsWith("toast"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void saveImageWritesDownloadToGallery() throws Exception {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The shadow resolver discards written bytes unless an output stream is registered for the
        // URI. Id 1 is expected as the URI of the first insert into images.
        resolver.registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);

        bridge.saveImage(url("/img.jpg"));

        assertEquals("toast('已保存到相册')", awaitToast());
        assertArrayEquals(IMAGE, saved.toByteArray());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The insert must set the JPEG MIME type and the relative path in the gallery.
        assertEquals("Pictures/Lorvelix", insert.getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
    }

    @Test
    public void saveImageReportsFailedDownload() throws Exception {
        // No handler is registered for /missing.jpg, so the server answers with an error status,
        // and a failed download must produce the failure toast.
        bridge.saveImage(url("/missing.jpg"));
        assertEquals("toast('保存失败')", awaitToast());
    }

    @Test
    public void openUrlAndDownloadsStartActionView() {
        bridge.openUrl("https://example.org/page");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.org/page"), opened.getData());

        // A WebView download is also handed to an ACTION_VIEW intent for its URL, like openUrl.
        web.getDownloadListener().onDownloadStart("https://example.org/f.apk", "ua", "", "application/octet-stream", 10);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.org/f.apk"), opened.getData());
    }

    @Test
    public void jpushIdPrefersPrefsAndAliasIsHandedOn() {
        // With no saved value, the id comes from JPushInterface. Once "reg_id" is in the "jpush"
        // preferences, that saved value wins.
        assertEquals(JPushInterface.getRegistrationID(activity), bridge.getJPushRegId());
        activity.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("reg_id", "saved-id").commit();
        assertEquals("saved-id", bridge.getJPushRegId());

        bridge.setJPushAlias("user-42");
        assertEquals("user-42", activity.getSharedPreferences("JPushInterface", Context.MODE_PRIVATE)
                .getString("alias", null));
    }

    @Test
    public void showNotificationWakesScreenAndPostsFrom2000() {
        PowerManager pm = activity.getSystemService(PowerManager.class);
        // With the screen off, showing a notification must take a wake lock that is still held.
        shadowOf(pm).setIsInteractive(false);

        bridge.showNotification("Alice", "hello");
        bridge.showNotification("Bob", "hi");

        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // Notification ids start at 2000 and go up by one per call, so the second call uses 2001.
        Notification first = shadowOf(nm).getNotification(2000);
        assertEquals("im_chat_msg_v2", first.getChannelId());
        assertEquals("Alice", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("hello", first.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The notification is auto-cancelled, carries the body as big text and has a full-screen
        // intent.
        assertTrue((first.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue(first.fullScreenIntent != null);
        Notification second = shadowOf(nm).getNotification(2001);
        assertEquals("Bob", second.extras.getString(Notification.EXTRA_TITLE));
    }
}
