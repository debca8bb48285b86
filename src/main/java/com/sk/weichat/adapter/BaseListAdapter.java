/*
 * Base for ListView adapters that holds a list of items and a LayoutInflater for subclasses, which
 * still supply getView. Each mutator changes the list and then calls notifyDataSetChanged so the
 * ListView redraws.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView适配器的基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    public List<T> items = new ArrayList<>();
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items) {
        setContext(context);
        // Keeps the caller's list itself, not a copy, so later add and remove calls change that
        // same list.
        this.items = items;
    }

    public BaseListAdapter(Context context) {
        setContext(context);
    }

    /**
     * The inflater is rebuilt here too, so it always belongs to the current context.
     */
    public void setContext(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        this.items.remove(pos);
        notifyDataSetChanged();
    }

    public void removeAll() {
        // Removing the list's own elements from itself leaves it empty, the same result as
        // clear().
        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
