/*
 * Stand-in for Capacitor's BridgeActivity (Capacitor Android is not on Maven Central):
 * an Activity whose Bridge holds a WebView with JavaScript on, shown as the content view.
 */
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

public class BridgeActivity extends Activity {

    protected Bridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new Bridge(this);
        // Loads no page, unlike Capacitor, which serves the app's web assets into this WebView.
        setContentView(bridge.getWebView());
    }

    public Bridge getBridge() {
        return bridge;
    }
}
