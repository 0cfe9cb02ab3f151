/*
 * Adapter for one page of a grid. It keeps its own copy of the page's items, inflates
 * activity_chat_function_item cells or reuses recycled ones, and fills each cell with the item's
 * icon and name; onResetDatas swaps the whole page's contents and redraws.
 */
package com.dorrevex.library.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevex.library.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of one page of the function grid (photo, video, location, call ...): an icon over a name.
 */
public class FunctionPageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<FunctionItem> items = new ArrayList<>();

    public FunctionPageAdapter(Context context, List<FunctionItem> items) {
        this.inflater = LayoutInflater.from(context);
        // Items are copied, so later changes to the caller's list do not reach the grid until
        // onResetDatas.
        this.items.addAll(items);
    }

    /** Shows the given page's items instead. */
    public void onResetDatas(List<FunctionItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FunctionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across a reset.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell already has the layout, so only the icon and name are set again
            // below.
            convertView = inflater.inflate(R.layout.activity_chat_function_item, parent, false);
        }
        FunctionItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.chat_function_item_icon)).setImageResource(item.iconId);
        ((TextView) convertView.findViewById(R.id.chat_function_item_name)).setText(item.name);
        return convertView;
    }

    public static class FunctionItem {
        /** the index into chat_function_names */
        public int type;
        /** 0 for no icon */
        public int iconId;
        public String name;
    }
}
