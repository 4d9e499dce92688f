/*
 * Hosts the Capacitor WebView and adds native features to the page. During onCreate it registers
 * the notification channel, checks which runtime permissions are missing, and posts work to the
 * main-thread handler: the NativeBridge JavaScript interface right away and WebView settings after
 * one second. It also starts the FCM token flow. Once a token arrives, the flow polls the page's
 * localStorage every three seconds until a login JWT appears, then has the page POST the token to
 * the backend. Back presses and resumes are passed to page scripts, and the nested NativeBridge
 * lets JavaScript save images, open URLs, read push IDs and post notifications.
 */
package com.lorvelix.im;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import r.t_2;
import r.v_2;

import t.a_2;

public class MainActivity extends BridgeActivity {

    private static final String TAG = "LorveLix";
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Bound to the main looper, so every posted step runs on the UI thread. WebView calls must run
     * on that thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Does nothing below API 26 (O), where channels don't exist. The vibration pattern reads as 0
     * ms delay, 250 ms on, 250 ms off, 250 ms on.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建消息通知通道
            NotificationChannel channel = com.google.firebase.c_2.c();
            com.google.firebase.c_2.p(channel);
            com.google.firebase.c_2.t(channel);
            channel.setVibrationPattern(new long[]{0, 250, 250, 250});
            com.google.firebase.c_2.u(channel);
            com.google.firebase.c_2.v(channel);
            com.google.firebase.c_2.w(channel);

            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm != null) {
                nm.createNotificationChannel(channel);
                Log.d(TAG, "Notification channel created");
            }
        }
    }

    /**
     * Collects only the permissions not yet granted, using the result of a_2.checkSelfPermission.
     * Below API 33 (TIRAMISU) the list gets external-storage permissions; from API 33 on it gets
     * media and notification permissions. Exactly one of those two blocks runs.
     */
    private void requestAllPermissions() {
        List<String> needed = new ArrayList<>();

        // 相机权限
        if (a_2.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.CAMERA);
        }

        // 麦克风权限
        if (a_2.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.RECORD_AUDIO);
        }

        // Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 图片读取权限
            if (a_2.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            // 视频读取权限
            if (a_2.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO)
                    != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
            // 通知权限
            if (a_2.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        // Android 12 及以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (a_2.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (a_2.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // When everything is already granted, r.b_2.a is never called. The list goes to it as an
        // array together with request code 1001.
        if (!needed.isEmpty()) {
            Log.d(TAG, "Requesting " + needed.size() + " permissions");
            r.b_2.a(this, needed.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * WebView 返回键处理
     * - 底部 sheet/模态框 → 关闭
     * - 聊天窗口打开 → 关闭
     * - 非"消息" Tab → 切换到"消息" Tab
     * - 已在"消息" Tab 且无打开内容 → 移到后台
     */
    @Override
    public void onBackPressed() {
        // The script tries each closable layer in a fixed order: editor overlay, image preview,
        // action sheet, modal, the named panels, then any fullscreen panel. It closes the first
        // one showing and returns 'handled'. After that it closes an open chat, then switches to
        // the 'chats' tab if another tab is active. Only when none of these apply does it return
        // 'minimize'. super.onBackPressed is never called, so the default finish-on-back does not
        // happen.
        WebView wv = getBridge().getWebView();
        wv.evaluateJavascript(
            "(function() {" +
            "  var el = document.querySelector('.img-editor-overlay.show');" +
            "  if (el) { el.classList.remove('show'); return 'handled'; }" +
            "  el = document.querySelector('.image-preview-mask.show');" +
            "  if (el) { el.classList.remove('show'); return 'handled'; }" +
            "  el = document.querySelector('.action-sheet-mask.show');" +
            "  if (el) { el.classList.remove('show'); return 'handled'; }" +
            "  el = document.querySelector('.modal-mask.show');" +
            "  if (el) { el.classList.remove('show'); return 'handled'; }" +
            "  var panelIds = ['balanceLogPanel','blockListPanel','scanPanel','friendDetailPanel','groupDetailPanel','friendRequestPanel'];" +
            "  for (var i=0; i<panelIds.length; i++) {" +
            "    el = document.getElementById(panelIds[i]);" +
            "    if (el && el.classList.contains('show')) { el.classList.remove('show'); return 'handled'; }" +
            "  }" +
            "  el = document.querySelector('.fullscreen-panel.show');" +
            "  if (el) { el.classList.remove('show'); return 'handled'; }" +
            "  var chatArea = document.getElementById('chatArea');" +
            "  if (typeof currentChat !== 'undefined' && currentChat && chatArea && !chatArea.classList.contains('hidden-mobile')) {" +
            "    if (typeof closeChat === 'function') closeChat();" +
            "    return 'handled';" +
            "  }" +
            "  var tab = document.querySelector('#bottomNav .tab.active');" +
            "  var curTab = tab ? tab.dataset.tab : 'chats';" +
            "  if (curTab !== 'chats') { if (typeof switchTab === 'function') switchTab('chats'); return 'handled'; }" +
            "  return 'minimize';" +
            "})()",
            result -> handleBackMinimize(result)
        );
    }

    /**
     * evaluateJavascript delivers the script's return value JSON-encoded, for example with
     * surrounding quotes. That is why this uses contains rather than equals. A null result does
     * nothing.
     */
    private void handleBackMinimize(String result) {
        if (result != null && result.contains("minimize")) {
            // 已无可关闭内容，移到后台
            moveTaskToBack(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because the Capacitor bridge that getBridge() returns is set up by
        // BridgeActivity.
        super.onCreate(savedInstanceState);

        // 注册通知通道（必须在测通知显示前创建）
        createNotificationChannel();

        // 请求所有必要权限（相机、麦克风、存储、通知）
        requestAllPermissions();

        // 注册 NativeBridge 到 WebView
        handler.post(new ActivityTask(this, 2));

        // 延迟配置 WebView 设置
        handler.postDelayed(new ActivityTask(this, 3), 1000);

        // 获取 FCM Token 并注册（支持重试）
        registerFCMTokenWithRetry(0);
    }

    /**
     * NativeBridge - 原生能力桥接，JS 侧通过 window.NativeBridge 访问
     */
    public class NativeBridge {

        /**
         * JavascriptInterface methods are not called on the UI thread. The download runs on a new
         * thread so the bridge call returns at once.
         */
        @JavascriptInterface
        public void saveImage(String url) {
            Log.d(TAG, "NativeBridge.saveImage: " + url);
            new Thread(() -> saveImageToGallery(url)).start();
        }

        /**
         * Opens the URL with 15-second connect and read timeouts and streams the body into gallery
         * storage chosen by API level. It then reports to the page on the UI thread. Any
         * exception, including the IOExceptions thrown here, leads to the failure toast, and the
         * connection is always disconnected in finally.
         */
        private void saveImageToGallery(String url) {
            HttpURLConnection conn = null;
            try {
                // 下载图片
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.connect();
                InputStream is = conn.getInputStream();

                // The name is unique per millisecond and always ends in .jpg, whatever the
                // downloaded content type is.
                String filename = "lorvelix_" + System.currentTimeMillis() + ".jpg";

                // Below API 29 (Q) the file is written directly under the public Pictures/Lorvelix
                // directory, and a media-scan broadcast then makes it visible in the gallery.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // Android 9 及以下：直接写入公共相册目录
                    File dir = new File(
                        android.os.Environment.getExternalStoragePublicDirectory(
                            android.os.Environment.DIRECTORY_PICTURES), "Lorvelix");
                    if (!dir.exists()) dir.mkdirs();
                    File file = new File(dir, filename);
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        while ((bytesRead = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, bytesRead);
                        }
                    } catch (Exception e) {
                        // Removes the partial file and rethrows, so the outer catch still shows
                        // the failure toast.
                        file.delete();
                        throw e;
                    }
                    // 通知系统相册扫描新文件
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
                } else {
                    // Android 10+：使用 MediaStore API
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // From API 29 on, MediaStore places the entry under Pictures/Lorvelix itself,
                    // so no directory or scan broadcast is needed.
                    values.put(MediaStore.Images.Media.RELATIVE_PATH,
                        android.os.Environment.DIRECTORY_PICTURES + "/Lorvelix");
                    Uri uri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri == null) throw new IOException("MediaStore insert failed");
                    try (OutputStream os = getContentResolver().openOutputStream(uri)) {
                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        while ((bytesRead = is.read(buffer)) != -1) {
                            os.write(buffer, 0, bytesRead);
                        }
                    } catch (Exception e) {
                        // Deletes the half-written MediaStore row before rethrowing, so no empty
                        // image is left in the gallery.
                        getContentResolver().delete(uri, null, null);
                        throw e;
                    }
                }
                is.close();

                // 通知 JS 保存成功
                runOnUiThread(() -> notifySaveSuccess());
            } catch (Exception e) {
                Log.e(TAG, "saveImage error", e);
                runOnUiThread(() -> notifySaveFailure());
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        /**
         * Calls the page's toast function. A Java exception here is swallowed, so a toast that
         * fails can never crash the app.
         */
        private void notifySaveSuccess() {
            try {
                WebView wv = getBridge().getWebView();
                wv.evaluateJavascript("toast('已保存到相册')", null);
            } catch (Exception e) {}
        }

        private void notifySaveFailure() {
            try {
                WebView wv = getBridge().getWebView();
                wv.evaluateJavascript("toast('保存失败')", null);
            } catch (Exception e) {}
        }

        /**
         * A URL that no installed app can view throws ActivityNotFoundException. It is caught and
         * logged, so the JavaScript caller gets no error. NEW_TASK is added because the start
         * request comes from the bridge thread rather than from UI code.
         */
        @JavascriptInterface
        public void openUrl(String url) {
            Log.d(TAG, "NativeBridge.openUrl: " + url);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "openUrl error", e);
            }
        }

        /**
         * The stored value wins. A missing key and an empty string both fall back to the JPush SDK
         * call. The result goes back to JavaScript as a string.
         */
        @JavascriptInterface
        public String getJPushRegId() {
            // 优先从 SharedPreferences 读取
            android.content.SharedPreferences prefs =
                MainActivity.this.getSharedPreferences("jpush", Context.MODE_PRIVATE);
            String regId = prefs.getString("reg_id", "");
            if (regId.isEmpty()) {
                // 回退：直接调 SDK
                regId = cn.jpush.android.api.JPushInterface.getRegistrationID(MainActivity.this);
            }
            Log.d(TAG, "NativeBridge.getJPushRegId: " + regId);
            return regId;
        }

        @JavascriptInterface
        public void setJPushAlias(String alias) {
            Log.d(TAG, "NativeBridge.setJPushAlias: " + alias);
            // 0 is passed as the sequence argument of setAlias.
            cn.jpush.android.api.JPushInterface.setAlias(MainActivity.this, 0, alias);
        }

        /**
         * If the screen is off, a wake lock turns it on and releases itself after 5000 ms. Two
         * PendingIntents are built from the same intent with request codes 0 and 1. Because the
         * request code is part of a PendingIntent's identity, they remain two separate objects
         * rather than one overwriting the other.
         */
        @JavascriptInterface
        public void showNotification(String title, String body) {
            Log.d(TAG, "NativeBridge.showNotification: " + title + " - " + body);
            // Wake screen if locked
            try {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (pm != null && !pm.isInteractive()) {
                    PowerManager.WakeLock wl = pm.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                        "lorvelix:js_wake");
                    wl.acquire(5000);
                }
            } catch (Exception e) { Log.e(TAG, "Wake error", e); }

            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent fullScreenPI = PendingIntent.getActivity(MainActivity.this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Uri notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // "im_chat_msg_v2" is the same channel ID that MyFirebaseMessagingService uses for
            // push notifications.
            v_2 builder = new v_2(MainActivity.this, "im_chat_msg_v2");
            builder.v.icon = android.R.drawable.ic_dialog_email;
            builder.e = v_2.b(title);
            builder.f_2 = v_2.b(body);
            builder.d(Notification.FLAG_AUTO_CANCEL, true);
            builder.k = Notification.PRIORITY_MAX;
            builder.o = Notification.CATEGORY_MESSAGE;
            builder.c(Notification.DEFAULT_ALL);
            builder.f(notifSound);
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
                // Each call takes a new ID, so notifications pile up instead of replacing each
                // other. For example, the first call uses 2000 and the next uses 2001.
                int nid = jsNotifId++;
                nm.notify(nid, builder.a());
            }
        }
    }

    // ============================================================
    // FCM token 注册（支持重试）
    // ============================================================
    private void registerFCMTokenWithRetry(int attempt) {
        // Attempts are numbered from 0, so getToken runs for attempts 0 through 5. When attempt 5
        // fails it still schedules attempt 6, which stops here.
        if (attempt > 5) {
            Log.w(TAG, "FCM token registration failed after 5 attempts");
            return;
        }
        // The back-off grows linearly. Attempt 0 retries after 5 s, attempt 1 after 10 s, and
        // attempt 5 after 30 s.
        int delay = (attempt + 1) * 5000;
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "FCM token failed, retry in " + delay / 1000 + "s", task.getException());
                        handler.postDelayed(() -> registerFCMTokenWithRetry(attempt + 1), delay);
                        return;
                    }

                    String token = task.getResult();
                    Log.d(TAG, "FCM Token: " + token);

                    // Starts the JWT wait at attempt 0. The token is only sent once the page has
                    // logged in.
                    injectTokenRegistration(token, 0);
                });
    }

    /**
     * Every attempt waits a fixed 3 s. Attempts 0 through 20 allow 21 evaluations, about 63 s in
     * total. After that the token is silently dropped for this run.
     */
    private void injectTokenRegistration(String token, int attemptNum) {
        if (attemptNum > 20) {
            return;
        }
        int delay = 3000; // 固定每 3 秒重试一次，获取 JWT
        handler.postDelayed(() -> evaluateTokenRegistration(token, attemptNum), delay);
    }

    // ============================================================
    // Activity 生命周期 — onResume 时通知 WebView 前端
    // ============================================================
    @Override
    public void onResume() {
        // The 300 ms delay lets the WebView finish resuming before the page script runs.
        super.onResume();
        Log.d(TAG, "onResume - notifying WebView");
        // 延迟 300ms 后通知 WebView
        handler.postDelayed(new ActivityTask(this, 0), 300);
    }

    /**
     * Calls window._onAppResumed only if the page defines it. It also clears any overflow style on
     * body and html, which restores scrolling if a page layer had locked it.
     */
    void notifyWebViewResumed() {
        try {
            WebView wv = getBridge().getWebView();
            String js = "(function(){" +
                "  if(window._onAppResumed) window._onAppResumed();" +
                "  document.body.style.overflow='';" +
                "  document.documentElement.style.overflow='';" +
                "})()";
            wv.evaluateJavascript(js, null);
        } catch (Exception e) {
            Log.e(TAG, "onResume JS injection error", e);
        }
    }

    /**
     * Static, so IDs keep rising across activity recreations within the same process. The range
     * starts at 2000, separate from the service's 1000.
     */
    private static int jsNotifId = 2000; // JS 通知 ID，从 2000 起递增

    /**
     * Exposes NativeBridge to the page as window.NativeBridge. Downloads are handed to an
     * ACTION_VIEW intent instead of being fetched by the WebView. If anything throws, one retry is
     * posted after 500 ms as ActivityTask code 1.
     */
    void injectNativeBridge() {
        try {
            WebView wv = getBridge().getWebView();
            wv.addJavascriptInterface(new NativeBridge(), "NativeBridge");

            // 注册 DownloadListener，拦截 WebView 的下载请求，交给系统以 ACTION_VIEW 打开
            wv.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                try {
                    Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(downloadIntent);
                } catch (Exception e) {
                    Log.e(TAG, "Download listener error", e);
                }
            });

            Log.d(TAG, "NativeBridge injected immediately");
        } catch (Exception e) {
            Log.e(TAG, "NativeBridge early inject failed, retrying in 500ms", e);
            handler.postDelayed(new ActivityTask(this, 1), 500);
        }
    }

    /**
     * Runs at most once, from the 500 ms retry. It re-adds only the JavaScript interface, not the
     * download listener, and a failure here is only logged.
     */
    void retryNativeBridgeInject() {
        try {
            getBridge().getWebView().addJavascriptInterface(new NativeBridge(), "NativeBridge");
            Log.d(TAG, "NativeBridge injected on retry");
        } catch (Exception e) {
            Log.e(TAG, "NativeBridge retry failed", e);
        }
    }

    /**
     * Runs one second after onCreate through ActivityTask code 3. Each exception is logged, never
     * thrown.
     */
    void configureWebSettings() {
        try {
            WebSettings settings = getBridge().getWebView().getSettings();
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAllowFileAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            Log.d(TAG, "WebView settings configured");
        } catch (Exception e) {
            Log.e(TAG, "WebView config error", e);
        }
    }

    /**
     * The script returns 'no_token' while localStorage holds no im_token. Otherwise it starts the
     * POST and returns 'sent' at once, without waiting for the fetch. The token is placed in a
     * single-quoted JavaScript string, so backslashes are escaped before quotes; reversing that
     * order would double the escapes just added. For example, a'b becomes a\'b.
     */
    private void evaluateTokenRegistration(String token, int attemptNum) {
        try {
            WebView wv = getBridge().getWebView();
            String js = "(function(){" +
                "  var jwt=localStorage.getItem('im_token');" +
                "  if(!jwt){return 'no_token';}" +
                "  fetch('/api/push/register',{" +
                "    method:'POST'," +
                "    headers:{'Content-Type':'application/json','Authorization':'Bearer '+jwt}," +
                "    body:JSON.stringify({token:'" + token.replace("\\", "\\\\").replace("'", "\\'") + "',platform:'android'})" +
                "  }).then(r=>r.json()).then(d=>{console.log('[Push] register:',JSON.stringify(d));})" +
                "  .catch(e=>console.error('[Push] register err:',e));" +
                "  return 'sent';" +
                "})();";
            wv.evaluateJavascript(js, new TokenInjectCallback(attemptNum, this, token));
        } catch (Exception e) {
            Log.e(TAG, "Token injection error", e);
            // A Java-side failure uses up one attempt and schedules the next, so it counts against
            // the same 20-attempt limit.
            injectTokenRegistration(token, attemptNum + 1);
        }
    }

    /**
     * Only a 'no_token' result retries. 'sent', a null result or anything else ends the loop, even
     * if the fetch itself later fails.
     */
    void onTokenInjectResult(int attempt, String token, String result) {
        // 如果前端还没登录（没 JWT），延迟重试
        if (result != null && result.contains("no_token")) {
            Log.d(TAG, "No JWT yet, retry token injection #" + (attempt + 1));
            injectTokenRegistration(token, attempt + 1);
        } else {
            Log.d(TAG, "FCM token registration sent to backend");
        }
    }
}
