/*
 * ImageView subclass with only the layout-inflation constructor; AvatarHelper draws group avatars
 * into it.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a group's avatar.
 */
public class HeadView extends ImageView {

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
