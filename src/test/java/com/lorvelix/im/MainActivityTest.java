/*
 * Checks MainActivity's WebView integration under Robolectric, with the main looper advanced by
 * hand to step through delayed tasks. It covers startup work, token registration retries driven by
 * the page's replies, back-key handling decided by the page, and the delayed resume notice.
 * Replies are fed in by calling the ValueCallback of the last evaluateJavascript call with
 * JSON-quoted strings, the form evaluateJavascript returns.
 */
package com.lorvelix.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowWebView web;

    @Before
    public void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvelix.im");
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        web = shadowOf(activity.getBridge().getWebView());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The shadow returns a raw callback type, hence the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private ValueCallback<String> lastCallback() {
        return web.getLastEvaluatedJavascriptCallback();
    }

    @Test
    public void startCreatesChannelRequestsPermissionsAndInjectsBridge() {
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // The channel must already exist right after setup and have high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                nm.getNotificationChannel("im_chat_msg_v2").getImportance());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)));
        // The bridge, download listener and DOM storage are checked only after 1 s, because they
        // are in place only once the looper has run.
        idle(1000);
        assertNotNull(web.getJavascriptInterface("NativeBridge"));
        assertNotNull(web.getDownloadListener());
        assertTrue(activity.getBridge().getWebView().getSettings().getDomStorageEnabled());
    }

    @Test
    public void tokenRegistrationRetriesOnNoTokenAndStopsWhenSent() {
        // At 2900 ms no register script has run yet. The extra 100 ms reaches 3000 ms, when it
        // must carry the Firebase token.
        idle(2900);
        assertFalse(String.valueOf(web.getLastEvaluatedJavascript()).contains("/api/push/register"));
        idle(100);
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(web.getLastEvaluatedJavascript().contains("token:'" + token + "'"));
        ValueCallback<String> first = lastCallback();
        // A "no_token" reply schedules another try 3000 ms later with attempt 1. A "sent" reply
        // ends the retries, so the callback is unchanged even after 10 s.
        first.onReceiveValue("\"no_token\"");
        idle(3000);
        ValueCallback<String> second = lastCallback();
        assertEquals(1, ((TokenInjectCallback) second).attempt);
        second.onReceiveValue("\"sent\"");
        idle(10000);
        assertSame(second, lastCallback());
    }

    @Test
    public void tokenRegistrationGivesUpAfterAttempt20() {
        idle(3000);
        // Each "no_token" reply brings a new try with attempt counted up to 20. A 21st "no_token"
        // brings no further try.
        for (int attempt = 1; attempt <= 20; attempt++) {
            lastCallback().onReceiveValue("\"no_token\"");
            idle(3000);
            assertEquals(attempt, ((TokenInjectCallback) lastCallback()).attempt);
        }
        ValueCallback<String> last = lastCallback();
        last.onReceiveValue("\"no_token\"");
        idle(10000);
        assertSame(last, lastCallback());
    }

    @Test
    public void backKeyMinimizesOnlyWhenPageSaysSo() {
        // Back is sent to the page first. A "handled" reply keeps the task in front, and only
        // "minimize" moves it to the back.
        activity.onBackPressed();
        lastCallback().onReceiveValue("\"handled\"");
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(web.getLastEvaluatedJavascript().contains("'minimize'"));
        lastCallback().onReceiveValue("\"minimize\"");
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void resumeNotifiesPageAfter300ms() {
        // Lets startup tasks run first so they do not hide the resume script. The token script is
        // not due until 3000 ms, after this test ends.
        idle(1000);
        controller.pause().resume();
        // A marker script lets the test see that nothing was evaluated during the first 299 ms
        // after resume.
        activity.getBridge().getWebView().evaluateJavascript("marker", null);
        idle(299);
        assertEquals("marker", web.getLastEvaluatedJavascript());
        idle(1);
        assertTrue(web.getLastEvaluatedJavascript().contains("_onAppResumed"));
    }
}
