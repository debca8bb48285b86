/*
 * Sends error messages with their throwables to the Android log under one fixed tag.
 */
package com.sk.weichat;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "AppLogger";

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
