/*
 * A list view that adds a footer row and asks a LoadMoreListener for more data when the list comes
 * to rest with its last row showing, or when the footer is tapped, but only while the load state
 * is 1. It registers itself as the list's own scroll listener and passes every scroll event on to
 * the caller's listener. Callers pick the footer mode with setPullLoadEnable and end a load with
 * stopLoadMore or setPullLoadEnable(1), which puts the footer back in state 0.
 */
package com.dorrevex.dc.parent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.views.footer.FooterView;

public class XFooterListView extends SwipeMenuListView implements AbsListView.OnScrollListener {

	/**
	 * Set by startLoadMore and cleared by stopLoadMore or setPullLoadEnable(1).
	 */
	private boolean loadingMore;
	private FooterView footerView;
	private RelativeLayout footerContent;
	private Scroller scroller;
	private OnScrollListener scrollListener;
	private LoadMoreListener loadMoreListener;
	/*
	 * 加载更多的状态 1 可加载更多 2 隐藏底部 3 已全部加载
	 */
	private int pullLoadState;  
	private int footerMargin;

	public XFooterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Stays true until the first non-null adapter is set; setFooterReady(true) lets the next
	 * setAdapter call add the footer again.
	 */
	private boolean footerReady = true;

	public XFooterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XFooterListView(Context context) {
		super(context);
		initView(context);
	}
	
	private void notifyXScrolling() {
		if (scrollListener instanceof XScrollListener)
			((XScrollListener) this.scrollListener).onXScrolling(this);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Must call super, because this class's setOnScrollListener only stores the caller's
		// listener, so the list would never deliver scroll events here.
		super.setOnScrollListener(this);
		footerView = new FooterView(context);
		footerContent = (RelativeLayout) footerView.findViewById(R.id.xlistview_footer_content);
	}

	private void startLoadMore() {
		// A load still under way is not started again; setPullLoadEnable(1) or stopLoadMore ends it.
		if (loadingMore)
			return;
		loadingMore = true;
		footerView.setState(2);
		if (loadMoreListener != null)
			loadMoreListener.onLoadMore();
	}

	/**
	 * While the scroller is running, each frame moves the footer's bottom margin to the current Y,
	 * asks for a redraw and notifies an XScrollListener.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (footerMargin != 0)
				footerView.setBottomMargin(scroller.getCurrY());
			postInvalidate();
			notifyXScrolling();
		}
		super.computeScroll();
	}

	public View getFooterView() {
		return footerView;
	}

	public int getPullLoadState() {
		return pullLoadState;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_FLING:
		case SCROLL_STATE_TOUCH_SCROLL:
		default:
			break;
		case SCROLL_STATE_IDLE:
			// The count includes the footer row, so with 20 rows getCount is 21 and a load starts
			// only when position 20, the footer, is visible.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && pullLoadState == 1)
				startLoadMore();
			break;
		}
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}
	
	/**
	 * The finishedload flag has no effect here.
	 */
	public void setAdapter(BaseAdapter adapter,  boolean finishedload){
		 setAdapter(adapter);
	}
	 
    @Override
	public void setAdapter(ListAdapter adapter) { 
	    	// 底部视图只在第一次设置非空适配器时添加一次
	    	if( adapter != null && footerReady ) {
	            footerReady = false;
	            this.addFooterView(footerView);
	        }
	        super.setAdapter( adapter );
	    }

	public void setFooterReady(boolean ready) {
		this.footerReady = ready;
	}

	public void setOnFooterListViewListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * The listener is not installed on the list; onScroll and onScrollStateChanged forward events
	 * to it.
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	public void setPullLoadEnable(int state) {
		// The state is saved even for values other than 1, 2 or 3, which leave the footer
		// unchanged.
		switch (pullLoadState = state) {
		case 2:
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
			break;
		case 1:
			footerContent.setVisibility(View.VISIBLE);
			// Clearing the flag lets the next scroll to the end or tap start a new load.
			loadingMore = false;
			footerView.setState(0);
			footerView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startLoadMore();
				}
			});
			break;
		case 3:
			footerContent.setVisibility(View.VISIBLE);
			footerView.setState(3);
			footerView.setOnClickListener(null);
			break;
		}
	}

	/**
	 * Does nothing when no load is under way.
	 */
	public void stopLoadMore() {
		if (loadingMore == true) {
			loadingMore = false;
			footerView.setState(0);
		}
	}

	public static interface LoadMoreListener {
		public abstract void onLoadMore();
	}

	/**
	 * onXScrolling is called once for each computeScroll step while the scroller is still moving.
	 */
	public static interface XScrollListener extends OnScrollListener {
		public abstract void onXScrolling(View view);
	}
}
