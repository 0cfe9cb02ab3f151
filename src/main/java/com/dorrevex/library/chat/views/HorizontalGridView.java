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


    private final SparseArray<GridView> gridViews =new SparseArray<>();

    private final SparseArray<List<?>> pageItems=new SparseArray<>();

    private LinearLayout indicatorLayout;

    private int pageCount=9;

    private int numColumns=3;

    private GridPageSelectedListener gridPageSelectedListener;

    public  HorizontalGridView(final Context paramContext)
    {
        super(paramContext);
        readAttributes(paramContext,null);
    }

    public HorizontalGridView(final Context paramContext, final AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        readAttributes(paramContext, paramAttributeSet);
    }

    public HorizontalGridView(final Context paramContext, final AttributeSet paramAttributeSet, final int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        readAttributes(paramContext, paramAttributeSet);
    }

    private int dpToPx(Context paramContext, int paramInt)
    {
        // Unit 1 is dip, so the result scales with density: 6 at density 2.0 gives 12 px. The cast
        // truncates any fraction.
        return (int)TypedValue.applyDimension(1, paramInt, paramContext.getResources().getDisplayMetrics());
    }


    /**
     * With no attributes, pageCount stays 9 and numColumns stays 3. The getInt defaults match
     * these field defaults.
     */
    private void readAttributes(Context ctx,AttributeSet attrs){
        if (attrs == null) {
            return;
        }
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.Chat_HorizontalGrid);
        pageCount=arr.getInt(R.styleable.Chat_HorizontalGrid_chat_pagecount,9);
        numColumns=arr.getInt(R.styleable.Chat_HorizontalGrid_chat_numColumns,3);
        arr.recycle();
    }


    @Override
    public void onPageScrollStateChanged(int paramInt)
    {

    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
    {

    }

    @Override
    public void onPageSelected(int paramInt)
    {
        if (indicatorLayout != null)
        {
            int j = this.indicatorLayout.getChildCount();
            for (int i = 0; i < j; i++)
            {
                ImageView localImageView = (ImageView)indicatorLayout.getChildAt(i);
                if (i == paramInt) {
                    localImageView.setImageResource(R.drawable.product_indicator_img_selected);
                } else {
                    localImageView.setImageResource(R.drawable.product_indicator_img_normal);
                }
            }
        }
        if(gridPageSelectedListener!=null){
            // Pages are stored 0-based, but the listener is told a 1-based page number.
            gridPageSelectedListener.onPageSelected(gridViews.get(paramInt),pageItems.get(paramInt),paramInt+1);
        }
    }

    /**
     * Rebuilds the whole pager on every call. setPageCount and setNumColumns only affect pages
     * built after they are set. A null list throws, and an empty list yields no pages.
     */
    public void setAdapterDatas(List<?> paramList)
    {
        this.gridViews.clear();
        this.pageItems.clear();
        // Drops the previously added pager so repeated calls don't stack pagers.
        removeAllViews();
        // page indicators are only shown when the items span more than one page
        boolean bool = false;
        int count= paramList.size();
        // Exactly pageCount items still fits on one page, so no indicator is shown.
        if (count > pageCount) {
            bool = true;
        }
        int remainder = count % this.pageCount;
        // This is a ceiling division. For example, 20 items at 9 per page gives 2 full pages plus
        // 2 left over, so 3 pages. pageCount 0 throws here.
        int pageMax = count / this.pageCount + (remainder == 0 ? 0 : 1);
        LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
        View localView = localLayoutInflater.inflate(R.layout.viewpager, null);
        ViewPager localViewPager = (ViewPager)localView.findViewById(R.id.c_viewpager);
        indicatorLayout = ((LinearLayout)localView.findViewById(R.id.linearlayout));
        if (indicatorLayout.getChildCount() > 0) {
            indicatorLayout.removeAllViews();
        }
        Object localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        ((LinearLayout.LayoutParams)localLayoutParams).width = 0;
        ((LinearLayout.LayoutParams)localLayoutParams).weight = 1.0F;
        Resources resources = getResources();
        LinearLayout.LayoutParams localLayoutParams1 =new LinearLayout.LayoutParams(-2, -2);
        // Leaves a 6dp gap before each indicator dot.
        localLayoutParams1.leftMargin = this.dpToPx(getContext(),6);
        int index = 0;
        while (index < pageMax)
        {
            // Clamps the last page's end to the list size. For 20 items, page 3 covers indices 18
            // to 20.
            int e = pageCount * (index+1) > count ? count : pageCount * (index+1);
            // Each page keeps a subList view of paramList, not a copy, so the caller's list must
            // not be structurally changed afterwards.
            List<?> subList=paramList.subList(pageCount * index,e);
            GridView gridView = (GridView)localLayoutInflater.inflate(R.layout.gridview, null);
            gridView.setNumColumns(this.numColumns);
            gridView.setCacheColorHint(resources.getColor(R.color.chat_transparent));
            gridView.setOverScrollMode(OVER_SCROLL_NEVER);
            gridViews.put(index,gridView);
            pageItems.put(index,subList);
            // ViewPager does not report the first page when an adapter is set, so page 1 is
            // announced here. No adapter is set on any GridView in this class, so the listener is
            // what fills each grid.
            if(index==0&&gridPageSelectedListener!=null){
                gridPageSelectedListener.onPageSelected(gridView,subList,index+1);
            }
            if (bool)
            {
                ImageView localImageView = new ImageView(getContext());
                if (index == 0) {
                    localImageView.setImageResource(R.drawable.product_indicator_img_selected);
                } else {
                    localImageView.setImageResource(R.drawable.product_indicator_img_normal);
                }
                indicatorLayout.addView(localImageView,localLayoutParams1);
            }
            index+=1;
        }
        localViewPager.setAdapter(new GridPagerAdapter());
        localViewPager.addOnPageChangeListener(this);
        RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1, -1);
        // The layout was inflated with no parent, so its own root params are ignored and it is
        // given match_parent here.
        addView(localView,localLayoutParams2);
    }

    public void setNumColumns(int paramInt)
    {
        this.numColumns = paramInt;
    }

    public void setOnGridPageSelectedListener(GridPageSelectedListener gridPageSelectedListener) {
        this.gridPageSelectedListener = gridPageSelectedListener;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public interface GridPageSelectedListener<T>{
        void onPageSelected(GridView gridView, List<T> items, int page);
    }


    private class GridPagerAdapter extends PagerAdapter
    {
        GridPagerAdapter() {}

        @Override
        public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
        {
            // Each position keeps a single GridView, and that view is removed and re-added as the
            // user pages.
            paramViewGroup.removeView(gridViews.get(paramInt));
        }

        @Override
        public int getCount()
        {
            return gridViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
        {
            paramViewGroup.addView(gridViews.get(paramInt));
            return gridViews.get(paramInt);
        }

        @Override
        public boolean isViewFromObject(View paramView, Object paramObject)
        {
            return paramView == paramObject;
        }
    }
}
