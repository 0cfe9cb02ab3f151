/*
 * Keeps an ordered set of item-view delegates and chooses, for each item, one whose isForViewType
 * accepts it. The delegate's key doubles as the adapter's view type and as the key that fetches
 * the delegate again for binding.
 */
package com.dorrevex.dc.parent.adapter.delegate;

import android.util.SparseArray;

/**
 * Holds the delegates of a BaseDelegateAdapter; a delegate's view type is its index here.
 */
public class ItemViewDelegateManager<T> {

    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        if (delegate != null) {
            // The key is the current size, so keys stay 0, 1, 2… in the order delegates are added;
            // a null delegate is skipped and takes no key.
            delegates.put(delegates.size(), delegate);
        }
        return this;
    }

    public int getItemViewType(T item, int position) {
        // Searching from the newest delegate means a later one wins over an earlier one: if
        // delegates 0 and 1 both accept an item, its type is 1.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate<T> getItemViewDelegate(T item, int position) {
        return delegates.get(getItemViewType(item, position));
    }

    public void convert(ViewHolder holder, T item, int position) {
        getItemViewDelegate(item, position).convert(holder, item, position);
    }
}
