/*
 * Base class for the app's fragments. onCreate caches the host activity as context, and
 * onViewCreated passes the inflated view to the subclass's initViews, so subclasses find their
 * views there and can rely on context being set.
 */
package com.dorrevex.dc.parent.actions.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment{
    protected Context context;

    /**
     * Called once the view exists; context is already set because onCreate runs before view
     * creation.
     */
    protected abstract void initViews(View fragmentView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
