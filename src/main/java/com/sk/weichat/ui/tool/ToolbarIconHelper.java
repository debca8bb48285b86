package com.sk.weichat.ui.tool;

import android.app.Activity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ToolbarIconHelper {

    /**
     * Puts the icon at the start of the view's text.
     */
    public static void applyIcon(Activity activity, TextView view, int drawableRes) {
        view.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, drawableRes), null, null, null);
    }
}
