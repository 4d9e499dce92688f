/*
 * Wraps one MainActivity step in a Runnable so the activity can post it to its main-thread
 * Handler, immediately or after a delay. The integer code picks the step when run() executes, not
 * when the task is built.
 */
package com.lorvelix.im;

/**
 * Runnable posted to MainActivity's Handler.
 * <p>
 * 0: notifyWebViewResumed, 1: retryNativeBridgeInject, 2: injectNativeBridge,
 * any other value: configureWebSettings
 */
public final class ActivityTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public ActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                activity.notifyWebViewResumed();
                return;
            case 1:
                activity.retryNativeBridgeInject();
                return;
            case 2:
                activity.injectNativeBridge();
                return;
            // Every code other than 0, 1 and 2 lands here. MainActivity posts 3 for this case, one
            // second after onCreate.
            default:
                activity.configureWebSettings();
                return;
        }
    }
}
