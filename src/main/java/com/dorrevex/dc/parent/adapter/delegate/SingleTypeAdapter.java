/*
 * Narrows the delegate adapter to one layout for its rows. The constructor registers a single
 * delegate that accepts every item and routes binding back to the subclass's own convert.
 */
package com.dorrevex.dc.parent.adapter.delegate;

import android.content.Context;

import java.util.List;

/**
 * 适用于不支持多种item type的一般情况，使用更简单直接
 */

public abstract class SingleTypeAdapter<T> extends BaseDelegateAdapter<T> {

    public SingleTypeAdapter(Context context, final int layoutId, List<T> data) {
        super(context, data);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Returns true for any item and position, so each row resolves to this layout.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T bean, int position) {
                // The qualified call reaches the adapter's abstract convert rather than this
                // delegate's own convert, which would call itself endlessly.
                SingleTypeAdapter.this.convert(holder, bean, position);
            }
        });
    }

    /**
     * Redeclared abstract so each subclass must supply the row binding that getView reaches
     * through convert.
     */
    @Override
    protected abstract void convert(ViewHolder holder, T bean, int position);
}
