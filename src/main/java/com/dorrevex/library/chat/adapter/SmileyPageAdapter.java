package com.dorrevex.library.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrevex.library.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of one page of the smiley grid, each showing one smiley (or the delete key) image.
 */
public class SmileyPageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<SmileyItem> items = new ArrayList<>();

    public SmileyPageAdapter(Context context, List<SmileyItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items.addAll(items);
    }

    /** Shows the given page's items instead. */
    public void onResetDatas(List<SmileyItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SmileyItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_chat_smiley_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.chat_smiley_item_icon)).setImageResource(getItem(position).resId);
        return convertView;
    }

    public static class SmileyItem {
        /** the drawable of the smiley, the key of its label */
        public int resId;
    }
}
