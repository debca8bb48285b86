/*
 * Reads the main colour and builds a checked/unchecked tint from resources. getInstance makes a
 * new helper on each call, so nothing is cached.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.sk.weichat.R;

public class ThemeHelper {
    private final Context context;

    private ThemeHelper(Context context) {
        this.context = context;
    }

    public static ThemeHelper getInstance(Context context) {
        return new ThemeHelper(context);
    }

    public int getThemeColor() {
        return ContextCompat.getColor(context, R.color.main_color);
    }

    /**
     * The theme colour when checked, grey otherwise.
     */
    public ColorStateList getTintList() {
        // Order matters: Android picks the first matching state set, and the empty set matches
        // anything, so it must come last. A checked view gets main_color; every other view gets
        // unchecked.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{getThemeColor(), ContextCompat.getColor(context, R.color.unchecked)});
    }
}
