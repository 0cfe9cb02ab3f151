/*
 * Shows a fixed list of ready-made views as pager pages. instantiateItem adds a page's view to the
 * container and returns that same view as the page key, so isViewFromObject can match by identity.
 * destroyItem removes the view again by position.
 */
package com.dorrevex.dc.parent.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {
    public static final class PageItem {
        public View view;
        public String title;
    }

    private final List<PageItem> items;

    public BasePagerAdapter(List<PageItem> pageItems) {
        this.items = pageItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.items.get(position).title;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.items.get(position).view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.items.get(position).view);
        return this.items.get(position).view;
    }

    /**
     * Looks up by list index, not by the container's children, so it also returns pages that are
     * not currently attached.
     */
    public View getChildAt(int index) {
        return this.items.get(index).view;
    }
}
