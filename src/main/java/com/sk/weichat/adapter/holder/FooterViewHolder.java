/*
 * A footer row that shows a tip in its tv_tip text view, found once when the row is built.
 */
package com.sk.weichat.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;

public class FooterViewHolder<T> extends ItemViewHolder<T> {
    private TextView tipText;

    public FooterViewHolder(View itemView) {
        super(itemView);
        tipText = itemView.findViewById(R.id.tv_tip);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setText(int resId) {
        tipText.setText(resId);
    }
}
