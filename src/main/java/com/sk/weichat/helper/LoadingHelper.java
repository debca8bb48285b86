/*
 * Keeps at most one progress dialog in a static field. Showing a new one first dismisses any
 * earlier one. dismissLoading clears the field, so calling it again does nothing.
 */
package com.sk.weichat.helper;

import android.app.Activity;
import android.app.ProgressDialog;

import com.sk.weichat.R;

/**
 * One modal progress dialog at a time.
 */
public class LoadingHelper {
    private static ProgressDialog loadingDialog;

    public static void showLoading(Activity activity) {
        dismissLoading();
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(activity.getString(R.string.loading));
        // Not cancelable, so the back key cannot close it; only dismissLoading does.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
