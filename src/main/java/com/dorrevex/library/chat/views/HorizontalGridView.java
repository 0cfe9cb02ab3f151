/*
 * Splits a list of items into pages of a fixed size, builds one GridView per page and shows them
 * in a ViewPager inflated from a layout, with a row of indicator images when there is more than
 * one page. setAdapterDatas fills two SparseArrays keyed by page index, one with each GridView and
 * one with its item sublist; the inner pager adapter and the page-change callback both read them.
 * No grid adapter is set here: the registered listener receives each page's GridView and items to
 * bind. Page size, column count and the listener must be set before setAdapterDatas to take
 * effect.
 */
package com.dorrevex.library.chat.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrevex.library.chat.R;

import java.util.List;

public class HorizontalGridView  extends RelativeLayout implements ViewPager.OnPageChangeListener {


    /**
     * Grid for each page, keyed by zero-based page index; its size is the pager's page count.
     */
    private final SparseArray<GridView> gridViews =new SparseArray<>();

    /**
     * Item sublist for each page, under the same index as its grid in gridViews.
     */
    private final SparseArray<List<?>> pageItems=new SparseArray<>();

    private LinearLayout indicatorLayout;

    /**
     * Items per page; the default of 9 fills three rows at the default three columns.
     */
    private int pageCount=9;

    private int numColumns=3;

    private GridPageSelectedListener gridPageSelectedListener;

    public  HorizontalGridView(final Context context)
    {
        super(context);
        // With no attribute set, readAttributes returns at once and the field defaults stand.
        readAttributes(context,null);
    }

    public HorizontalGridView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public HorizontalGridView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private int dpToPx(Context context, int dp)
    {
        // The unit is dip, so the result scales with density: 6 at density 2.0 gives 12 px. The cast
        // truncates any fraction.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    private void readAttributes(Context ctx,AttributeSet attrs){
        if (attrs == null) {
            return;
        }
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.Chat_HorizontalGrid);
        // A missing attribute falls back to the same defaults as the fields, and recycle releases
        // the array afterwards.
        pageCount=arr.getInt(R.styleable.Chat_HorizontalGrid_chat_pagecount,9);
        numColumns=arr.getInt(R.styleable.Chat_HorizontalGrid_chat_numColumns,3);
        arr.recycle();
    }


    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // indicatorLayout stays null until setAdapterDatas runs, and it has no children for a
        // single page, so the loop then does nothing.
        if (indicatorLayout != null)
        {
            int count = this.indicatorLayout.getChildCount();
            for (int i = 0; i < count; i++)
            {
                // Indicators are added in page order, so child i belongs to page i.
                ImageView indicator = (ImageView)indicatorLayout.getChildAt(i);
                if (i == position) {
                    indicator.setImageResource(R.drawable.product_indicator_img_selected);
                } else {
                    indicator.setImageResource(R.drawable.product_indicator_img_normal);
                }
            }
        }
        if(gridPageSelectedListener!=null){
            // The page number given to the listener is one-based.
            gridPageSelectedListener.onPageSelected(gridViews.get(position),pageItems.get(position),position+1);
        }
    }

    public void setAdapterDatas(List<?> items)
    {
        this.gridViews.clear();
        this.pageItems.clear();
        // Drops any earlier pager, so a repeated call replaces it rather than stacking a second
        // one.
        removeAllViews();
        // page indicators are only shown when the items span more than one page
        boolean showIndicators = false;
        int count= items.size();
        if (count > pageCount) {
            showIndicators = true;
        }
        // Example: 20 items at 9 per page give remainder 2, so pageMax is 2 + 1 = 3; a pageCount
        // of zero throws ArithmeticException here.
        int remainder = count % this.pageCount;
        int pageMax = count / this.pageCount + (remainder == 0 ? 0 : 1);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View pagerLayout = inflater.inflate(R.layout.viewpager, null);
        ViewPager viewPager = (ViewPager)pagerLayout.findViewById(R.id.c_viewpager);
        indicatorLayout = ((LinearLayout)pagerLayout.findViewById(R.id.linearlayout));
        // Clears any children the inflated layout already holds, so only the indicators added
        // below remain.
        if (indicatorLayout.getChildCount() > 0) {
            indicatorLayout.removeAllViews();
        }
        LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        weightParams.width = 0;
        weightParams.weight = 1.0F;
        Resources resources = getResources();
        LinearLayout.LayoutParams indicatorParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Six dip of spacing to the left of each indicator.
        indicatorParams.leftMargin = this.dpToPx(getContext(),6);
        int index = 0;
        while (index < pageMax)
        {
            // Clamps the last page to the list end: at index 2 with 20 items, 27 exceeds 20, so
            // end is 20 and the page holds items 18 and 19.
            int end = pageCount * (index+1) > count ? count : pageCount * (index+1);
            // Each page keeps a subList view of items, not a copy, so the caller's list must
            // not be structurally changed afterwards.
            List<?> subList=items.subList(pageCount * index,end);
            GridView gridView = (GridView)inflater.inflate(R.layout.gridview, null);
            gridView.setNumColumns(this.numColumns);
            gridView.setCacheColorHint(resources.getColor(R.color.chat_transparent));
            gridView.setOverScrollMode(OVER_SCROLL_NEVER);
            gridViews.put(index,gridView);
            pageItems.put(index,subList);
            // The page-change listener is only added after the adapter, so the first page is
            // reported from here instead; a listener set later misses it.
            if(index==0&&gridPageSelectedListener!=null){
                gridPageSelectedListener.onPageSelected(gridView,subList,index+1);
            }
            if (showIndicators)
            {
                ImageView indicator = new ImageView(getContext());
                if (index == 0) {
                    indicator.setImageResource(R.drawable.product_indicator_img_selected);
                } else {
                    indicator.setImageResource(R.drawable.product_indicator_img_normal);
                }
                indicatorLayout.addView(indicator,indicatorParams);
            }
            index+=1;
        }
        // The adapter reads gridViews on demand, so both arrays must be filled before this.
        viewPager.setAdapter(new GridPagerAdapter());
        viewPager.addOnPageChangeListener(this);
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(pagerLayout,pagerParams);
    }

    /**
     * Changes nothing already shown; the new count applies from the next setAdapterDatas.
     */
    public void setNumColumns(int numColumns)
    {
        this.numColumns = numColumns;
    }

    public void setOnGridPageSelectedListener(GridPageSelectedListener gridPageSelectedListener) {
        this.gridPageSelectedListener = gridPageSelectedListener;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * T is not checked: the field is a raw type, so the list passed is the caller's sublist of
     * whatever element type it held.
     */
    public interface GridPageSelectedListener<T>{
        void onPageSelected(GridView gridView, List<T> items, int page);
    }


    private class GridPagerAdapter extends PagerAdapter
    {
        GridPagerAdapter() {}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The grid stays in gridViews, so instantiateItem can add the same instance back
            // later.
            container.removeView(gridViews.get(position));
        }

        @Override
        public int getCount()
        {
            return gridViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            container.addView(gridViews.get(position));
            return gridViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the grid view itself, so identity comparison is enough.
            return view == object;
        }
    }
}
