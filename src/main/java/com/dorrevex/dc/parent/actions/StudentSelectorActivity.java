package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.StudentsMultipleAdapter;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.library.hybrid.app.ActivityStack;
import com.dorrevex.library.hybrid.common.UserInfoStore;
import com.google.gson.Gson;

import java.util.ArrayList;

import app.ui.resources.ToastHelper;
import mehdi.sakout.fancybuttons.FancyButton;

/**
 * 选择要绑定的学生（多选）。STATE 为 true 时可返回上一页；KEY_REBINDING 为 true 时（个人信息页
 * 重新绑定）保存后返回 RESULT_OK，否则保存后进入主页面。
 */
public class StudentSelectorActivity extends BaseAppCompatActivity {

    private final String loadTag = "tag.fragment.network.TAG_GET_STUDENTS";
    private final String saveTag = "tag.fragment.network.TAG_SAVE_ACTIVATE";

    private ParentApiService parentService;
    private final ArrayList<StudentEntity> students = new ArrayList<>();
    private StudentsMultipleAdapter adapter;

    private BaseService.SimpleResponseListener<UserEntity> responseListener = new BaseService.SimpleResponseListener<UserEntity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            dismissProgressDialog();
            ToastHelper.showToast(getApplicationContext(), error.getMessage());
        }

        @Override
        public void onResponseResult(Object tag, UserEntity user) {
            dismissProgressDialog();
            if (tag.equals(loadTag)) {
                students.clear();
                if (user.students != null) students.addAll(user.students);
                adapter.notifyDataSetChanged();
            } else if (tag.equals(saveTag)) {
                if (getIntent().getBooleanExtra("com.dc.parent.key.KEY_REBINDING", false)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("com.dc.parent.key.ISEVERLOGIN", true).apply();
                    UserInfoStore.setUserInfo(StudentSelectorActivity.this, new Gson().toJson(user));
                    startActivity(new Intent(StudentSelectorActivity.this, DcDoorActivity.class));
                    finish();
                    ActivityStack.finishActivitys();
                }
            }
        }
    };

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StringBuilder ids = new StringBuilder();
            for (StudentEntity student : students) {
                if ("1".equals(student.zt)) {
                    if (ids.length() > 0) ids.append(",");
                    ids.append(student.id);
                }
            }
            if (ids.length() == 0) {
                ToastHelper.showToast(getApplicationContext(), R.string.message_notselect_student);
                return;
            }
            setProgressMessage(getString(R.string.progress_message_send_form));
            showProgressDialog();
            parentService.saveActivate(saveTag, ids.toString());
        }
    };

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return getIntent().getBooleanExtra("com.dc.parent.key.STATE", false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_students_layout);
        parentService = new ParentApiService(this);
        parentService.setOnResponseResultListener(responseListener);

        setProgressMessage(getString(R.string.message_load_students));
        showProgressDialog();
        parentService.getStudents(loadTag);
    }

    @Override
    protected void setupViews() {
        RecyclerView studentList = (RecyclerView) findViewById(R.id.students);
        studentList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StudentsMultipleAdapter(this, students);
        adapter.setOnStudentItemClickListener(new StudentsMultipleAdapter.OnStudentItemClickListener() {
            @Override
            public void onItemClick(int index) {
                adapter.toggleSelected(index);
            }
        });
        studentList.setAdapter(adapter);

        FancyButton next = (FancyButton) findViewById(R.id.students_next);
        next.setOnClickListener(nextClickListener);
    }
}
