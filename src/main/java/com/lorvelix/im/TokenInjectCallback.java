/*
 * Carries one attempt number and token through WebView.evaluateJavascript, so MainActivity can
 * decide whether to keep waiting for the page's JWT.
 */
package com.lorvelix.im;

import android.webkit.ValueCallback;

/**
 * Receives the result of the token registration script and passes it
 * to MainActivity.onTokenInjectResult.
 */
public final class TokenInjectCallback implements ValueCallback<String> {
    public final MainActivity activity;
    public final int attempt;
    public final String token;

    public TokenInjectCallback(int attempt, MainActivity activity, String token) {
        this.activity = activity;
        this.attempt = attempt;
        this.token = token;
    }

    @Override
    public final void onReceiveValue(String result) {
        // The result is the script's JSON-encoded return value. It may be null, which MainActivity
        // treats as finished.
        activity.onTokenInjectResult(attempt, token, result);
    }
}
