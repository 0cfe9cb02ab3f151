/*
 * Adapts a list to an Android BaseAdapter where each row's layout and binding come from
 * ItemViewDelegate objects registered with a shared manager. getView asks the manager for the
 * delegate that matches the item. It inflates that delegate's layout only when no recycled view is
 * passed in, then hands binding to convert, which forwards to the manager.
 */
package com.dorrevex.dc.parent.adapter.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 支持多种 item view 的 adapter
 */

public class BaseDelegateAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public BaseDelegateAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
        mItemViewDelegateManager = new ItemViewDelegateManager<>();
    }

    /**
     * Holds every delegate registered through addItemViewDelegate, and both the type count and
     * each row's type come from it. Delegates should therefore be added before the adapter is set
     * on a list, since the list reads getViewTypeCount at that point.
     */
    private ItemViewDelegateManager mItemViewDelegateManager;

    private boolean hasItemViewDelegates(){
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    protected void convert(ViewHolder holder, T bean, int position){
        mItemViewDelegateManager.convert(holder, bean, position);
    }

    /**
     * Returns this so registrations can be chained, though the raw return type drops T.
     */
    public BaseDelegateAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates, every row falls back to the single base type. Otherwise the manager
        // picks a type from the item and position, and that type must stay below getViewTypeCount.
        return hasItemViewDelegates()
                ? mItemViewDelegateManager.getItemViewType(mData.get(position), position)
                : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewDelegate<T> itemViewDelegate = mItemViewDelegateManager.getItemViewDelegate(mData.get(position), position);
        int layoutId = itemViewDelegate.getItemViewLayoutId();
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            viewHolder = new ViewHolder(mContext, convertView, parent, position);
            viewHolder.layoutId = layoutId;
            // Runs once per inflated view, never on reuse, so per-row data belongs in convert.
            onViewHolderCreated(viewHolder, viewHolder.getConvertView());
        } else {
            // A recycled view is expected to carry its ViewHolder as its tag. Only the position is
            // refreshed here, and layoutId keeps the value set at inflation.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.position = position;
        }

        // Binding runs for both new and recycled views, so each row shown is redrawn with its
        // current item.
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    @Override
    public int getViewTypeCount() {
        return hasItemViewDelegates()
                ? mItemViewDelegateManager.getItemViewDelegateCount()
                : super.getViewTypeCount();
    }

    /**
     * Empty hook that subclasses override for one-time setup of a freshly inflated row.
     */
    public void onViewHolderCreated(ViewHolder holder, View convertView){

    }
}
