/*
 * Lists notices page by page. Pull-to-refresh reloads page 1 and the list footer loads the next
 * page. Both paths set pageIndex and call loadNotices, which sends the request under one tag and
 * merges the result into the notices list that backs NoticeAdapter. The footer state is set from
 * the size of each page, and on an error the page index is stepped back. The first onResume does
 * the initial load because pageIndex starts at 0, and tapping a notice opens NoticeShowActivity
 * with its id.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.ui.resources.ToastHelper;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.NoticeAdapter;
import com.dorrevex.dc.parent.entitys.Notice;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.AppBroadcastReceiver;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentService;
import com.dorrevex.dc.parent.views.XFooterListView;

import java.util.ArrayList;

// 通知的页面
public class NoticeActivity extends BaseAppCompatActivity 
		implements PullToRefreshView.OnRefreshListener, 
		XFooterListView.LoadMoreListener,
		AdapterView.OnItemClickListener {
	
	private XFooterListView noticeListView;
	private PullToRefreshView refreshLayout;
	
	private NoticeAdapter noticeAdapter;
	/**
	 * Passed to NoticeAdapter, which shows its contents, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<Notice> notices = new ArrayList<>();
	
	private ParentService noticeService;

	// 第一页为1
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_notice_layout);
		getSupportActionBar().setSubtitle(UserEntity.getStudentNames());
		noticeService = new ParentService(this);
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}
	
	@Override
	protected void setupViews() {
		noticeListView = (XFooterListView) findViewById(R.id.dc_notice_listdatas);
		noticeListView.setOnItemClickListener(this);
		// The footer starts in state 2, the same state a short first page sets.
		noticeListView.setPullLoadEnable(2);
		noticeListView.setOnFooterListViewListener(this);
		noticeListView.setOnItemClickListener(this);
		noticeAdapter = new NoticeAdapter(this, notices);
		noticeListView.setAdapter(noticeAdapter);
		
		TextView emptyText = (TextView) findViewById(R.id.textview);
		noticeListView.setEmptyView(emptyText);
		
		refreshLayout = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 also makes the next reply replace the list instead of appending to
		// it.
		pageIndex = 1;
		loadNotices();
	}

	@Override
	public void onLoadMore() {
		// The index is advanced before the request and rolled back on error; an empty page keeps it.
		pageIndex++;
		loadNotices();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Zero means nothing has been requested yet, so only the first resume loads; later resumes
		// keep the current list.
		if (pageIndex == 0) {
			onRefresh();
		}
	}

	private void loadNotices() {
		noticeService.setOnResponseResultListener(new BaseService.SimpleResponseListener<Notice>() {
			@Override
			public void onResponseError(Object tag, VolleyError error) {
				if (tag.equals("tag.fragment.network.TAG_LIST_NOTICE")) {
					refreshLayout.setRefreshing(false);
					// Page 1 never drops back to 0, so a failed first load is not retried on the
					// next resume. Example: a failure on page 3 restores 2, and the next load-more
					// asks for 3 again.
					if (pageIndex > 1) pageIndex--;
					noticeListView.stopLoadMore();
					String message = error.getMessage();
					ToastHelper.showToast(getApplicationContext(), message);
					// A session timeout also sends the FINISH_APP_ACTION broadcast after the
					// toast.
					if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
						Intent intent = new Intent(AppBroadcastReceiver.Actions.FINISH_APP_ACTION);
						sendBroadcast(intent);
					}
				}
			}

			@Override
			public void onResponseResultArray(Object tag, ArrayList<Notice> result) {
				if (tag.equals("tag.fragment.network.TAG_LIST_NOTICE")) {
					refreshLayout.setRefreshing(false);
					int length = result.size();
					// An empty first page clears the old notices; an empty later page keeps them.
					if (result.isEmpty()) {
						if (pageIndex == 1) {
							notices.clear();
							noticeAdapter.notifyDataSetChanged();
						}
						noticeListView.setPullLoadEnable(3);
						return;
					}
					if (pageIndex == 1) {
						notices.clear();
					}
					// Example: page 1 with 20 items replaces the list and sets state 1; page 2
					// with 7 items is appended, giving 27, and sets state 3.
					notices.addAll(result);
					// A page of 20 or more allows further loading. A short first page sets state
					// 2, and a short later page state 3 (all loaded).
					if (length >= 20) {
						noticeListView.setPullLoadEnable(1);
					} else {
						noticeListView.setPullLoadEnable(pageIndex == 1 ? 2 : 3);
					}
					noticeAdapter.notifyDataSetChanged();
				}
			}
		});
		// The request carries the current pageIndex, so callers must update it before calling.
		noticeService.getNoticeList("tag.fragment.network.TAG_LIST_NOTICE", pageIndex);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notice_actionbar_menus, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			finish();
			break;
		case R.id.actionbar_item_refresh:
			onRefresh();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Positions whose item is not a Notice, such as a footer row, are ignored.
		if (item instanceof Notice) {
			Notice notice = (Notice) item;
			Intent intent = new Intent(this, NoticeShowActivity.class);
			intent.putExtra("com.dc.parent.key.ID", notice.id);
			startActivity(intent);
		}
	}
}
