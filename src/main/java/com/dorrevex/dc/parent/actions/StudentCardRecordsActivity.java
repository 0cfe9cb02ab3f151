/*
 * Shows a paged list of one student card's consumption or recharge records for one of the last
 * four months. The student id and record type arrive in the "id" and "type" intent extras, as sent
 * by StudentCardInfosActivity, and stay fixed for the life of the screen. A month selection,
 * refresh or load-more adjusts page or monthIndex and calls loadRecords. Its reply clears the list
 * on page 1 and is otherwise appended, and the footer state is then set from the page size.
 */
package com.dorrevex.dc.parent.actions;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.StudentCardRecordsAdapter;
import com.dorrevex.dc.parent.entitys.StudentCardRecordsEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.CardService;
import com.dorrevex.dc.parent.views.XFooterListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ui.resources.ToastHelper;

/**
 * 学生卡消费/充值记录界面
 */
public class StudentCardRecordsActivity extends BaseAppCompatActivity implements XFooterListView.LoadMoreListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener {
    private TextView titleView;
    private Spinner monthSpinner;
    private int monthIndex = 0;
    private XFooterListView recordListView;
    private PullToRefreshView refreshView;
    private ArrayList<StudentCardRecordsEntity.DataBean.JlBean> records = new ArrayList<>();
    private StudentCardRecordsAdapter recordAdapter;
    private CardService studentCardService;
    private List<String> monthLabels = new ArrayList<>();
    /**
     * 当前页码
     */
    private int page = 0;
    /**
     * Read once from the intent; every request sends it unchanged.
     */
    private String studentId = "";
    // 1 消费 2 充值
    private int type = 0;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must contain every id that setupViews looks up, and titleView has to be
        // assigned before the title is set below.
        super.onCreate(savedInstanceState, R.layout.activity_askleave_layout);
        studentId = getIntent().getStringExtra("id");
        // A missing "type" extra defaults to 1, so the screen then shows consumption records.
        type = getIntent().getIntExtra("type", 1);
        studentCardService = new CardService(this);
        // Only type 1 gets the consumption title; any other value, 2 included, is labelled as
        // recharge.
        if (type == 1) {
            titleView.setText("消费记录");
        } else {
            titleView.setText("充值记录");
        }
        // The spinner's selection callback sets page to 1 and sends the request; the dialog shown
        // next is closed by that request's reply.
        initMonthSpinner();
        showProgressDialog();
    }

    @Override
    protected void setupViews() {
        titleView = (TextView) findViewById(R.id.title);
        monthSpinner = (Spinner) findViewById(R.id.spinner);

        recordListView = (XFooterListView) findViewById(R.id.dc_askleave_listdatas);
        recordListView.setPullLoadEnable(2);
        recordListView.setOnFooterListViewListener(this);
        recordListView.setOnItemClickListener(this);
        TextView empty = (TextView) findViewById(R.id.textview);
        empty.setText("暂无记录");
        recordListView.setEmptyView(empty);

        recordAdapter = new StudentCardRecordsAdapter(this, R.layout.item_student_card_record, records);
        recordListView.setAdapter(recordAdapter);

        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        refreshView.setOnRefreshListener(this);
    }

    private void initMonthSpinner() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        monthLabels.add(year + "-" + month);
        // Wraps month 1 to 12 of the previous year, so from month 1 of year Y the labels are Y-1,
        // (Y-1)-12, (Y-1)-11 and (Y-1)-10.
        for (int i = 0; i < 3; i++) {
            if (month == 1) {
                month = 12;
                year -= 1;
            } else {
                month = month - 1;
            }
            monthLabels.add(year + "-" + month);
        }
        ArrayAdapter monthAdapter = new ArrayAdapter(this, R.layout.spinner_text_item, R.id.spinner_text, monthLabels);
        monthAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_item);

        monthSpinner.setAdapter(monthAdapter);
        // Index 0 is selected before the listener is attached, so this call on its own starts no
        // load.
        monthSpinner.setSelection(monthIndex);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int index, long id) {
                monthIndex = index;
                page = 1;
                showProgressDialog();
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        studentCardService.setOnResponseResultListener(new BaseService.SimpleResponseListener<StudentCardRecordsEntity>() {
            @Override
            public void onResponseError(Object tag, VolleyError error) {
                dismissProgressDialog();
                if (tag.equals("tag.network.TAG_LIST_RECORDS")) {
                    refreshView.setRefreshing(false);
                    // the failed page is asked for again by the next load-more
                    if (page > 1) page--;
                    recordListView.stopLoadMore();
                }
            }

            @Override
            public void onResponseResult(Object tag, StudentCardRecordsEntity result) {
                super.onResponseResult(tag, result);
                dismissProgressDialog();
                refreshView.setRefreshing(false);
                if (result.data.code == 1) {
                    // An empty page sets state 3, a shorter page 2, and 20 or more rows 1, the
                    // only case that leaves further pages expected.
                    recordListView.setPullLoadEnable(result.data.jl.isEmpty() ? 3 : 2);
                    if (page == 1) {
                        records.clear();
                    }
                    records.addAll(result.data.jl);
                    if (result.data.jl.size() >= 20) {
                        recordListView.setPullLoadEnable(1);
                    }
                    recordAdapter.notifyDataSetChanged();
                } else {
                    ToastHelper.showToast(StudentCardRecordsActivity.this, result.data.message);
                }
            }
        });
        // The record type is passed through unchanged, together with the month label, the page and
        // a page size of 20 that matches the check above.
        studentCardService.getStudentCardRecords("tag.network.TAG_LIST_RECORDS", studentId, monthLabels.get(monthIndex), type, page, 20);
    }

    @Override
    public void onLoadMore() {
        page++;
        loadRecords();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadRecords();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home button closes the screen; with no break, the event still goes on to the
            // superclass call below.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
