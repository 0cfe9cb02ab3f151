/*
 * Supplies a view pager with fragments and tab titles from a list of fragment/title pairs given by
 * the caller; the pager reads the page total from getCount, then calls getItem and getPageTitle
 * for each position.
 */
package com.dorrevex.dc.parent.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class BaseFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<PageItem> items;

    public static class PageItem {
        public Fragment fragment;
        public String title;
    }

    public BaseFragmentAdapter(FragmentManager fm, List<PageItem> pageItems) {
        super(fm);
        this.items = pageItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position is reduced modulo the list size, so with 5 items position 7 maps to item 2;
        // an empty list makes the modulo divide by zero.
        return items.get(position % getCount()).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position % getCount()).title;
    }

}
