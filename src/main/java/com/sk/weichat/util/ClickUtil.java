package com.sk.weichat.util;

import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

public class ClickUtil {
    private static final long MIN_INTERVAL_MS = 1000;
    private static WeakReference<View> lastView = new WeakReference<>(null);
    private static long lastClickTime;

    /**
     * False for a second click on the same view within a second of the last one taken.
     */
    public static boolean isValidClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastView.get() == view && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastView = new WeakReference<>(view);
        lastClickTime = now;
        return true;
    }
}
