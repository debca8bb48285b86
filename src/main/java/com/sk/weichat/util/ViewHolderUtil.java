/*
 * Caches child-view lookups per row, so rebinding a recycled row skips repeated searches.
 */
package com.sk.weichat.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {

    /**
     * findViewById for a row, cached in the row's tag.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View row, int id) {
        // The row's tag must be unset or this cache; any other tag type makes the cast throw.
        SparseArray<View> views = (SparseArray<View>) row.getTag();
        if (views == null) {
            views = new SparseArray<>();
            row.setTag(views);
        }
        View view = views.get(id);
        if (view == null) {
            view = row.findViewById(id);
            // A missing id caches null, so it is searched again on the next call.
            views.put(id, view);
        }
        return (T) view;
    }
}
