/*
 * Lists homework notices page by page, with pull-to-refresh, a refresh menu item and load-more
 * from the list footer. Both refresh paths set pageNumber to 1 and load-more increments it;
 * loadHomeworks installs a response listener and requests that page. Page 1 results replace the
 * rows of the shared homeworks list, later pages append to it, and the adapter, which wraps that
 * same list, is notified. Tapping a notice opens HomeworksShowActivity with its id.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.HomeworkAdapter;
import com.dorrevex.dc.parent.entitys.NoticeEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentService;
import com.dorrevex.dc.parent.views.XFooterListView;

import java.util.ArrayList;

/**
 * 查看家庭作业的列表信息
 */
public class HomeworksActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnRefreshListener, XFooterListView.LoadMoreListener {
    /**
     * Shared by the request and the listener so only this list's responses are handled.
     */
    private final String listTag = "tag.fragment.network.TAG_LIST_HOMEWORKS";
    /**
     * The adapter holds this same list object, so it is cleared and filled in place, never
     * replaced.
     */
    private ArrayList<NoticeEntity> homeworks = new ArrayList<>();
    private int pageNumber = 0;
    private HomeworkAdapter homeworkAdapter;
    private XFooterListView homeworkList;   // 作业列表
    private ParentService homeworkService;
    private PullToRefreshView refreshLayout;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_homeworks_layout);

        // 获取接口服务
        getSupportActionBar().setSubtitle(UserEntity.getStudentNames());
        homeworkService = new ParentService(this);

        // The first page is requested right away; refreshLayout and homeworkList are touched only
        // when its response comes back.
        onRefresh();
    }

    /** 创建Action BAR上的菜单项目 **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homeworks_actionbar_menus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items of any type other than NoticeEntity are ignored.
        Object o = parent.getItemAtPosition(position);
        if (o instanceof NoticeEntity) {
            NoticeEntity entity = (NoticeEntity) o;
            Intent intent = new Intent(this, HomeworksShowActivity.class);
            intent.putExtra("com.dc.parent.key.ID", entity.id);
            // The first student's jxhdUserId is passed as the target; the extra is omitted when
            // there are no students.
            if (entity.students != null && !entity.students.isEmpty()) {
                intent.putExtra("com.dc.parent.key.TARGET", entity.students.get(0).jxhdUserId);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request and rolled back on error; an empty page keeps it.
        pageNumber +=1;
        loadHomeworks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu refresh reloads page 1 without starting the pull-to-refresh animation, and
        // still returns the base result.
        switch (item.getItemId()) {
            case R.id.actionbar_item_refresh:
                onRefresh();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // With pageNumber at 1, the next non-empty response clears the list before adding rows.
        pageNumber = 1; // 最新数据
        loadHomeworks();
    }

    private void loadHomeworks() {
        // Each load installs a fresh listener that replaces the previous one on homeworkService;
        // both callbacks act only on listTag.
        homeworkService.setOnResponseResultListener(new BaseService.SimpleResponseListener<NoticeEntity>() {
            @Override
            public void onResponseError(Object tag, VolleyError error) {
                // 请求出错，停止刷新动画
                if (tag.equals(listTag)) {
                    // An error stops the refresh animation and steps the page number back; the list
                    // stays as it was.
                    refreshLayout.setRefreshing(false);
                    if (pageNumber > 1) pageNumber -= 1;
                    homeworkList.stopLoadMore();
                }
            }

            @Override
            public void onResponseResultArray(Object tag, ArrayList<NoticeEntity> array) {
                if (tag.equals(listTag)) {
                    refreshLayout.setRefreshing(false);
                    // An empty page switches the footer to mode 3 and leaves both the list and
                    // pageNumber unchanged, so a refresh that returns nothing keeps the old rows
                    // on screen. Example: page 1 with 20 rows gives mode 1; page 3 with 7 rows
                    // appends them and gives mode 3.
                    int listSize = array.size();
                    if (array.isEmpty()) {
                        homeworkList.setPullLoadEnable(3);   // 禁用加载更多功能
                    } else {
                        if (pageNumber == 1) homeworks.clear();
                        homeworks.addAll(array);
                        // A full page of 20 or more switches the footer to mode 1. A shorter page
                        // ends the list: the footer is hidden on page 1 and shows mode 3 after it.
                        if (listSize >= 20) homeworkList.setPullLoadEnable(1);
                        else homeworkList.setPullLoadEnable(pageNumber == 1 ? 2 : 3);
                        homeworkAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // 请求网络数据
        homeworkService.getHomeworkLists(listTag, pageNumber);
    }

    @Override
    protected void setupViews() {
        homeworkList = (XFooterListView) findViewById(R.id.dc_homeworks_listdatas);
        homeworkList.setOnItemClickListener(this);
        // The footer starts in mode 2 before any data has arrived.
        homeworkList.setPullLoadEnable(2);
        homeworkList.setOnFooterListViewListener(this);
        homeworkList.setOnItemClickListener(this);
        TextView emptyView = (TextView) findViewById(R.id.textview);  // 空数据显示
        emptyView.setText(R.string.message_homeworks_empty);
        // The text view with id textview is shown by the list while the adapter has no rows.
        homeworkList.setEmptyView(emptyView);
        homeworkAdapter = new HomeworkAdapter(this, homeworks);
        homeworkList.setAdapter(homeworkAdapter);

        // 设置刷新控件
        refreshLayout = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        refreshLayout.setOnRefreshListener(this);
    }
}
