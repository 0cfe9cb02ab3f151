/*
 * Base for ListView adapters that hold a list of T and leave row building to subclasses. The
 * framework's getView forwards to the abstract four-argument getView, passing the stored context
 * and list, so subclasses read rows straight from the list they are handed. The list can be
 * replaced with onResetDatas or appended to with addNewData, and both trigger a redraw. A null
 * list shows as zero rows.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Shared with subclasses and held by reference. It stays null until a list is supplied through
     * the constructor or onResetDatas.
     */
    protected List<T> data;
    private final Context context;
    private final LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void onResetDatas(List<T> datas) {
        this.data = datas;
        notifyDataSetChanged();
    }

    /**
     * Does nothing while the list is null, so an adapter built with the one-argument constructor
     * needs onResetDatas before items can be added.
     */
    public void addNewData(T data) {
        if (this.data != null) {
            this.data.add(data);
            notifyDataSetChanged();
        }
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    protected Context getContext() {
        return context;
    }

    protected List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {

        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    /**
     * The row position doubles as the id, so an id follows the position and not the item when the
     * list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(context, convertView, position, data);
    }

    public abstract View getView(Context context, View convertView, int position, List<T> data);
}
