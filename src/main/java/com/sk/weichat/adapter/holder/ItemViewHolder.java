/*
 * Base row for the paged adapter's lists. The constructor wires click and long press on the whole
 * row once. Each gesture reads the listener fields only when it happens, so listeners can be set
 * or replaced after construction. bind stores the item in bean for subclasses to read.
 */
package com.sk.weichat.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.PagedRecyclerAdapter;

/**
 * A row of a PagedRecyclerAdapter: a click reaches the item click listener, a long press the item
 * action listener.
 */
public class ItemViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Set by bind and null until the first bind.
     */
    protected T bean;
    private PagedRecyclerAdapter.OnItemClickListener itemClickListener;
    private PagedRecyclerAdapter.OnItemActionListener itemActionListener;

    public ItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(ItemViewHolder.this);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the view's default handling
                // still runs when no action listener is set.
                if (itemActionListener == null) {
                    return false;
                }
                itemActionListener.onItemAction(ItemViewHolder.this);
                // True marks the long press as consumed.
                return true;
            }
        });
    }

    public void bind(T data) {
        bean = data;
    }

    /**
     * Shows or hides the row's check box, where its layout has one.
     */
    public void setShowCheckBox(boolean show) {
        // Looked up on each call, so layouts without cb_select are simply left alone.
        View checkBox = itemView.findViewById(R.id.cb_select);
        if (checkBox != null) {
            // GONE rather than INVISIBLE, so a hidden box takes no space in the row.
            checkBox.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setItemClickListener(PagedRecyclerAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemActionListener(PagedRecyclerAdapter.OnItemActionListener listener) {
        itemActionListener = listener;
    }
}
