/*
 * Short toasts from text or string resources. The net and data error helpers each show one fixed
 * resource message.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.widget.Toast;

import com.sk.weichat.R;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // Resolves the resource through the context, then shows it as text.
        showToast(context, context.getString(resId));
    }

    public static void showNetError(Context context) {
        showToast(context, R.string.net_exception);
    }

    public static void showDataError(Context context) {
        showToast(context, R.string.data_exception);
    }
}
