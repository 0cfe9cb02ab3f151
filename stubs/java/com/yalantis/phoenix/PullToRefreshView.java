/*
 * Stand-in for com.yalantis.phoenix.PullToRefreshView (Phoenix, not served by the registry): a
 * layout around one scrolling child; pulling the child down from its top past a threshold shows a
 * spinner and calls the OnRefreshListener until setRefreshing(false). Only the members the app calls.
 */
package com.yalantis.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final float threshold;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 64 * getResources().getDisplayMetrics().density;
        // A plain ProgressBar shows the refresh here, unlike Phoenix, which draws its own animated
        // refresh view behind the content.
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The spinner and the content offset change at once in this stub, whereas Phoenix animates the
     * content to and from its refreshing position.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        spinner.bringToFront();
        View target = target();
        if (target != null) target.setTranslationY(refreshing ? threshold : 0);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) return getChildAt(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        View target = target();
        return !refreshing && target != null && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - downY > 0 && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View target = target();
        if (refreshing || target == null) return false;
        float pulled = Math.max(0, event.getY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                target.setTranslationY(Math.min(pulled / 2, threshold * 1.5f));
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled / 2 >= threshold) {
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh();
                } else {
                    target.setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                target.setTranslationY(0);
                return true;
        }
        return false;
    }
}
