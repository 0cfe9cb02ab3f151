package com.dorrevex.dc.parent.adapter.delegate;

/**
 * delegate implemented by different developers
 */

public interface ItemViewDelegate<T> {

    /**
     * item view layout id
     */
    int getItemViewLayoutId();

    /**
     * if the bean is for this item view
     */
    boolean isForViewType(T bean, int position);

    /**
     * do convert
     */
    void convert(ViewHolder holder, T bean, int position);


}
