/*
 * Message board between the user and one student, who is identified by the studentid and
 * studentname extras. Two ParentService instances split the work: listRequest loads pages of
 * messages into LeaveMessageAdapter, and commitRequest posts the typed text. They share the page
 * field. Each pull-to-refresh raises it and asks for that page, a failed load lowers it again, and
 * a successful post resets it to 1 so the whole list is replaced.
 */
package com.dorrevex.dc.parent.actions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.LeaveMessageAdapter;
import com.dorrevex.dc.parent.entitys.LeaveCommitEntity;
import com.dorrevex.dc.parent.entitys.LeaveListEntity;
import com.dorrevex.dc.parent.service.AppBroadcastReceiver;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentService;

import java.util.List;

/**
 * 留言板页面
 */
public class LeaveMessageActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public EditText inputEdit;
    public LinearLayout commitLayout;
    public ListView listView;
    SmartRefreshLayout refreshLayout;
    private ParentService listRequest;
    private ParentService commitRequest;
    private String studentId;
    private String studentName;
    /**
     * Page number of the most recent list request. The list callback uses it to decide whether to
     * replace or extend the adapter.
     */
    private int page = 1;
    LeaveMessageAdapter adapter;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_leave_message);

        // When opened with an ID extra, the matching push message is announced with
        // UPDATE_PUSH_MESSAGE_ACTION.
        if(getIntent().hasExtra("com.dc.parent.key.ID")){
            String id = getIntent().getStringExtra("com.dc.parent.key.ID");
            Intent intent = new Intent(AppBroadcastReceiver.Actions.UPDATE_PUSH_MESSAGE_ACTION);
            intent.putExtra("com.dc.parent.key.ID", id);
            sendBroadcast(intent);
        }

        inputEdit = (EditText) findViewById(R.id.input);
        commitLayout = (LinearLayout) findViewById(R.id.commit);

        listView = (ListView) findViewById(R.id.listview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        commitLayout.setOnClickListener(this);
        adapter = new LeaveMessageAdapter(this);
        listView.setAdapter(adapter);
        commitRequest = new ParentService(this);
        // Each service gets its own listener, so list responses and commit responses reach
        // different callbacks.
        listRequest = new ParentService(this);
        commitRequest.setOnResponseResultListener(commitListener);
        listRequest.setOnResponseResultListener(listListener);
        studentId = getIntent().getStringExtra("studentid");
        studentName  = getIntent().getStringExtra("studentname");

        setTitle("与" + studentName + "的留言板");
        // The first load always asks for page 1, matching the initial value of page.
        listRequest.getLeaveMessageList("getLeaveMessageList", 1, studentId);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator is closed at once rather than when the response arrives.
                refreshLayout.finishRefresh();
                page++;
                listRequest.getLeaveMessageList("getLeaveMessageList", page, studentId);
            }
        });
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit) {
            String content = inputEdit.getText().toString();
            // The text is only checked for being empty, so whitespace-only content is sent.
            if (content == null || content.length() < 1) {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            commitRequest.getCommitLeaveMessage("TAG_commit", content, studentId, studentName);
            showProgressDialog("正在提交中");
        }
    }

    /**
     * 提交的回调
     */
    BaseService.SimpleResponseListener commitListener = new BaseService.SimpleResponseListener<LeaveCommitEntity>() {

        @Override
        public void onResponseError(Object reqTag, VolleyError error) {
            dismissProgressDialog();
            Toast.makeText(LeaveMessageActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseResult(Object reqTag, LeaveCommitEntity response) {
            dismissProgressDialog();
            // Code 1 is treated as a successful post. Any other code shows the server's message.
            if (response.code == 1) {
                Toast.makeText(LeaveMessageActivity.this, "留言成功", Toast.LENGTH_LONG).show();
                // After a successful post the first page is reloaded, so the new message shows.
                page = 1;
                listRequest.getLeaveMessageList("getLeaveMessageList", page, studentId);
            } else
                Toast.makeText(LeaveMessageActivity.this, response.message, Toast.LENGTH_SHORT).show();
            // The input box is cleared after both success and failure.
            inputEdit.setText("");
        }
    };

    /**
     * 获取列表的回调
     */
    BaseService.SimpleResponseListener listListener = new BaseService.SimpleResponseListener<LeaveListEntity>() {
        @Override
        public void onResponseError(Object reqTag, VolleyError error) {
            dismissProgressDialog();
            // The failed page is asked for again by the next pull.
            if (page > 1) page--;
        }

        @Override
        public void onResponseResult(Object reqTag, LeaveListEntity response) {
            dismissProgressDialog();
            // Page 1 replaces the whole list and scrolls to its last row. Later pages put the
            // fetched items ahead of the ones already shown, so 10 shown plus 10 fetched gives 20
            // with the new ten first.
            if (page == 1) {
                adapter.setList(response.responseMap.list);
                listView.setSelection(adapter.getCount() - 1);
            } else {
                List<LeaveListEntity.MyList> messages = response.responseMap.list;
                messages.addAll(adapter.getList());
                adapter.setList(messages);
            }
            // The input box is also cleared after every list load, including the reload after a
            // post.
            inputEdit.setText("");
        }
    };
}
