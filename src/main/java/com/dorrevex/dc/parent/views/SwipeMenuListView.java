/*
 * Wraps the adapter passed to setAdapter so that each row is a SwipeRow: the adapter's view plus a
 * button strip built from a fresh SwipeMenu by the MenuCreator. dispatchTouchEvent watches each
 * gesture. A mostly sideways drag beyond touch slop is taken from the list and scrolls the touched
 * row, which snaps open or shut on release. At most one row is open, held in openedRow; it is
 * cleared when another row is touched, when the row is rebound or when a button closes it. Without
 * a MenuCreator, rows are the adapter's own views and no swipe starts.
 */
package com.dorrevex.dc.parent.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.dorrevex.dc.parent.views.swipe.menu.MenuCreator;
import com.dorrevex.dc.parent.views.swipe.menu.SwipeMenu;
import com.dorrevex.dc.parent.views.swipe.menu.SwipeMenuItem;

import java.util.List;

/**
 * A ListView whose rows slide left under a finger to uncover a menu of buttons built by the
 * MenuCreator. A button click reports the row's position in the adapter given to setAdapter.
 */
public class SwipeMenuListView extends ListView {

    /**
     * The distance, in pixels scaled to the screen density, that a finger must move before it
     * counts as a drag.
     */
    private final int touchSlop;
    private MenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private float downX;
    private float downY;
    /**
     * The row's scroll at ACTION_DOWN, so a drag on an open row continues from its open offset
     * instead of jumping back.
     */
    private int startScrollX;
    /**
     * This flag is set once per gesture on the first qualifying move and holds until up or cancel.
     */
    private boolean swiping;
    /**
     * The row under the finger at ACTION_DOWN, or null when the point is not on a SwipeRow.
     */
    private SwipeRow touchedRow;
    private SwipeRow openedRow;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // getAdapter returns the wrapper; the adapter passed in is reached through
        // getWrappedAdapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                downX = ev.getX();
                downY = ev.getY();
                // The adapter position minus the first visible position gives the child index, so
                // position 12 with 10 first gives child 2. Off any row pointToPosition is -1, the
                // index is negative and getChildAt returns null.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchedRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                // Touching any other row closes the open menu.
                if (openedRow != null && openedRow != touchedRow) {
                    // The open row closes at once, with no animation.
                    openedRow.scrollTo(0, 0);
                    openedRow = null;
                }
                startScrollX = touchedRow == null ? 0 : touchedRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe starts only over a SwipeRow, after more than touchSlop sideways, and
                // when the move is more sideways than vertical.
                if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // A sideways drag belongs to the row: the list and its children stop handling it.
                    swiping = true;
                    // A cancelling copy sent to super stops the list's own scroll tracking and
                    // clears pressed states and pending clicks in the children; later moves return
                    // before reaching super.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // A leftward drag gives a negative dx and so a larger scroll: with
                    // startScrollX 0 and dx -80, the row scrolls to 80 and shows 80 pixels of the
                    // menu.
                    touchedRow.swipeTo(startScrollX - dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // A menu uncovered past half its width opens fully, otherwise the row closes.
                    boolean open = touchedRow.getScrollX() > touchedRow.menuView.getWidth() / 2;
                    // With a 200-pixel menu, a scroll of 120 is past 100 and opens to 200, while
                    // 90 snaps back to 0.
                    touchedRow.swipeTo(open ? touchedRow.menuView.getWidth() : 0);
                    openedRow = open ? touchedRow : null;
                    // Consuming the up event keeps a swipe from also counting as a click on the
                    // row.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onMenuButtonClick(SwipeRow row, SwipeMenu menu, int index) {
        // A listener that returns false, or none, closes the menu.
        if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(row.position, menu, index)) {
            row.scrollTo(0, 0);
            if (openedRow == row) openedRow = null;
        }
    }

    /**
     * A row: the adapter's view at full width, with the menu laid out just past its right edge.
     */
    private static class SwipeRow extends ViewGroup {
        private final View content;
        private final LinearLayout menuView;
        /**
         * This is rebound in getView on each use, so it always matches the item the row shows.
         */
        private int position;

        SwipeRow(View content, LinearLayout menuView) {
            super(content.getContext());
            this.content = content;
            this.menuView = menuView;
            addView(content);
            addView(menuView);
            // Gives the row the list's own layout-params type, full width and content height.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content keeps the row's width spec and sizes its height from its own params; the
            // row takes that height.
            content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            // An unbounded width lets the strip be as wide as its buttons added up, and an exact
            // height makes each button as tall as the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(content.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            content.layout(0, 0, width, getMeasuredHeight());
            // The menu sits just past the right edge, so scrolling the row by s pixels slides both
            // left and uncovers s pixels of the menu.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), getMeasuredHeight());
        }

        void swipeTo(float scrollX) {
            // Clamps the scroll to 0 through the menu width: with 200, 250 gives 200 and -30 gives
            // 0; the cast drops the fraction.
            scrollTo((int) Math.max(0, Math.min(menuView.getWidth(), scrollX)), 0);
        }
    }

    /**
     * Puts each view of the wrapped adapter into a SwipeRow holding the menu made for it.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Without a creator, views pass through unwrapped, and so no swipe can begin on them.
            if (menuCreator == null) {
                return adapter.getView(position, convertView, parent);
            }
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            // The recycled row's content is offered back to the wrapped adapter as its
            // convertView.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // A row wraps exactly one content view, so a different returned view, or a convertView
            // that is not a SwipeRow, gets a new row and a new menu.
            if (row == null || row.content != content) {
                row = newRow(content);
            }
            row.position = position;
            // A recycled row may have been left open for another item, so each bind shows it
            // closed.
            row.scrollTo(0, 0);
            if (openedRow == row) openedRow = null;
            return row;
        }

        private SwipeRow newRow(View content) {
            // The creator is called once per new row, not on each bind, and each row gets its own
            // SwipeMenu.
            final SwipeMenu menu = new SwipeMenu();
            menuCreator.create(menu);
            LinearLayout menuView = new LinearLayout(getContext());
            final SwipeRow row = new SwipeRow(content, menuView);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView button = new ImageView(getContext());
                button.setBackground(item.getBackground());
                button.setImageResource(item.getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                // The loop index is copied into a final so each click reports its own button.
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(row, menu, index);
                    }
                });
                // Buttons are laid out left to right, each at its item's width and at the row's
                // full height.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its change notices refresh the list
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so the list recycles a row only for items of the
            // same wrapped type and the content handed back fits.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * Returning true keeps the menu open after the click; returning false closes it.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * The newer name of OnMenuItemClickListener.
     */
    public interface MenuItemClickListener extends OnMenuItemClickListener {
    }
}
