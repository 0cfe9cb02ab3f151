/*
 * Lists a child's school entry and exit records for one of the last four months, page by page,
 * with pull-to-refresh at the top and load-more at the bottom. The month spinner, the chooser
 * result, refresh and load-more each change page, monthIndex or selectedIndex and then call
 * loadRecords, which sends one request built from those fields. Each reply either replaces records
 * (page 1) or is appended to them, and the shared adapter is notified so the list redraws. The
 * footer state is set from the size of each returned page.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.InOutSchoolAdapter;
import com.dorrevex.dc.parent.entitys.InOutSchoolEntity;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.CardService;
import com.dorrevex.dc.parent.views.XFooterListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ui.resources.ToastHelper;

/**
 * 学生考勤界面
 */
public class StudentCardInfosOutInActivity extends BaseAppCompatActivity implements XFooterListView.LoadMoreListener, PullToRefreshView.OnRefreshListener {
    private TextView userNameView;
    private ImageView nextArrowView;
    /**
     * 当前选中的孩子(在students中的索引)
     */
    private int selectedIndex = 0;
    // 当前登录用户的孩子
    private List<StudentEntity> students;
    private Spinner monthSpinner;
    /**
     * Index into monthLabels; 0 is the current month.
     */
    private int monthIndex = 0;
    private XFooterListView recordListView;
    private PullToRefreshView refreshView;
    /**
     * Owned by this activity and handed to recordAdapter once, so it is always changed in place
     * and never replaced.
     */
    private ArrayList<InOutSchoolEntity.DataBean.JlBean> records = new ArrayList<>();
    private InOutSchoolAdapter recordAdapter;
    private CardService studentCardService;
    private List<String> monthLabels = new ArrayList<>();
    /**
     * 当前页码
     */
    private int page = 0;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picking another child restarts paging at 1 but keeps the chosen month.
        if (resultCode == 1) {
            selectedIndex = data.getIntExtra("index", 0);
            showProgressDialog();
            if (students.size() > 0) {
                userNameView.setText(students.get(selectedIndex).xm + "  ");
                page = 1;
                loadRecords();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_student_card_info_out_in);
        students = UserEntity.getCurrentUserResult().students;

        studentCardService = new CardService(this);
        // No request is sent here directly; the first load comes from the spinner's
        // onItemSelected, which sets page to 1.
        if (students.size() > 0) {
            showProgressDialog();
            userNameView.setText(students.get(selectedIndex).xm + "  ");
            initMonthSpinner();
        }

        if (students.size() > 1) {
            nextArrowView.setVisibility(View.VISIBLE);
            findViewById(R.id.student_card_students_lin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(StudentCardInfosOutInActivity.this, StudentCardChangeChoiceActivity.class), 1);
                }
            });
        }

        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setupViews() {
        userNameView = (TextView) findViewById(R.id.student_card_user);
        monthSpinner = (Spinner) findViewById(R.id.spinner);
        nextArrowView = (ImageView) findViewById(R.id.student_card_choice_next);

        recordListView = (XFooterListView) findViewById(R.id.dc_askleave_listdatas);
        // The footer starts in state 2, the same state that a non-empty page shorter than 20 rows
        // leaves it in.
        recordListView.setPullLoadEnable(2);
        recordListView.setOnFooterListViewListener(this);
        TextView empty = (TextView) findViewById(R.id.textview);
        empty.setText("暂无记录");
        recordListView.setEmptyView(empty);

        recordAdapter = new InOutSchoolAdapter(this, R.layout.item_student_card_record, records);
        recordListView.setAdapter(recordAdapter);

        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        refreshView.setOnRefreshListener(this);
    }

    private void initMonthSpinner() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Builds four labels, newest first, as year-month with no zero padding. Month 1 wraps to
        // 12 of the previous year, so from month 2 of year Y the labels are Y-2, Y-1, (Y-1)-12 and
        // (Y-1)-11. The selected label itself is sent as the month argument.
        monthLabels.add(year + "-" + month);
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
        // The listener is set again on every call, so the shared CardService reports into this
        // paging logic; the error path matches the tag sent below to know that the list request
        // failed.
        studentCardService.setOnResponseResultListener(new BaseService.SimpleResponseListener<InOutSchoolEntity>() {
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
            public void onResponseResult(Object tag, InOutSchoolEntity result) {
                super.onResponseResult(tag, result);
                dismissProgressDialog();
                refreshView.setRefreshing(false);
                if (result.data.code == 1) {
                    // The footer state follows the returned page: an empty page gives 3, a partial
                    // page 2, and 20 or more rows 1. For example, 20 rows on page 1 give 1, and a
                    // following page of 7 rows gives 2.
                    recordListView.setPullLoadEnable(result.data.jl.isEmpty() ? 3 : 2);
                    // Page 1 clears the list first, so a refresh, a month change or a child change
                    // replaces the rows instead of adding to them.
                    if (page == 1) {
                        records.clear();
                    }
                    records.addAll(result.data.jl);
                    if (result.data.jl.size() >= 20) {
                        recordListView.setPullLoadEnable(1);
                    }
                    recordAdapter.notifyDataSetChanged();
                } else {
                    ToastHelper.showToast(StudentCardInfosOutInActivity.this, result.data.message);
                }
            }
        });
        // Asks for 20 rows per page, the same size the result handler compares against.
        studentCardService.getPasRinoutDetail("tag.network.TAG_LIST_RECORDS", students.get(selectedIndex).id, monthLabels.get(monthIndex), page, 20);
    }

    @Override
    public void onLoadMore() {
        // Increments before loading, so the request asks for the next page; a failed request steps
        // the number back.
        page++;
        loadRecords();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadRecords();
    }
}
