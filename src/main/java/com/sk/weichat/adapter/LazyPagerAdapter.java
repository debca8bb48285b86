/*
 * Base ViewPager adapter that recycles removed page views. Destroyed pages go into recycledViews,
 * and the next instantiateItem hands the oldest one to createPage for refilling, or null when none
 * is waiting. Subclasses supply the page count and createPage, whose returned view is added
 * straight to the container, so it needs to have no parent.
 */
package com.sk.weichat.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedList;

public abstract class LazyPagerAdapter extends PagerAdapter {
    protected LinkedList<View> recycledViews = new LinkedList<>();

    public abstract int getPageCount();

    public abstract View createPage(View convertPage, int position);

    public int getCount() {

        return getPageCount();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View v = (View) object;
        ((ViewPager) container).removeView(v);
        recycledViews.add(v);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View v = null;
        if (recycledViews != null && recycledViews.size() > 0) {
            v = recycledViews.removeFirst();
        }
        v = createPage(v, position);

        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private int refreshCount;

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged, the next getCount() calls report POSITION_NONE, so the
        // ViewPager removes and recreates each page through createPage instead of keeping old
        // content; later calls fall back to the default.
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super so the countdown is ready when the pager asks for item positions during
        // the refresh.
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }
}
