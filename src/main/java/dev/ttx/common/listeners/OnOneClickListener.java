package dev.ttx.common.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes a click on to onOneClick only when the same listener has not
 * handled one within the last MIN_CLICK_INTERVAL ms, so a double tap opens a screen or sends a
 * request once.
 */
public abstract class OnOneClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onOneClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onOneClick(v);
    }
}
