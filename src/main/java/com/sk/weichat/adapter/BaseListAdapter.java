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
    /**
     * The list given to the constructor or to setItems is held, not copied, so add and remove
     * calls here change the caller's list too. The one-argument constructor starts with an empty
     * ArrayList.
     */
    public List<T> items = new ArrayList<>();
    protected LayoutInflater inflater;

    public BaseListAdapter(Context cont, List<T> mData) {
        setContext(cont);
        this.items = mData;
    }

    public BaseListAdapter(Context cont) {
        setContext(cont);
    }

    public void setContext(Context cont) {
        context = cont;
        inflater = LayoutInflater.from(cont);
    }

    public void setItems(List<T> lstBankList) {
        this.items = lstBankList;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> lstBankList) {
        this.items.addAll(lstBankList);
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        this.items.remove(pos);
        notifyDataSetChanged();
    }

    public void removeAll() {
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
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    /**
     * Ids are just positions, so they shift whenever items are added or removed.
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

}
