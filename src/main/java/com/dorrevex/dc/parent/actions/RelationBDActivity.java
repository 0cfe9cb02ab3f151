package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.RelationBindingAdapter;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;

import java.util.ArrayList;

import app.ui.resources.ToastHelper;
import mehdi.sakout.fancybuttons.FancyButton;

/**
 * 激活步骤：显示所选学生已绑定的监护人，下一步为该学生添加监护人（AddGuardianActivity）。
 * STATE 为本步骤的序号，ID 为学生 ID。
 */
public class RelationBDActivity extends BaseAppCompatActivity {

    private final String requestTag = "tag.fragment.network.TAG_BINDING_RELATIONS";

    private ParentApiService parentService;
    private TextView studentView;
    private final ArrayList<UserEntity> guardians = new ArrayList<>();
    private RelationBindingAdapter adapter;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_relation_binding_layout);
        parentService = new ParentApiService(this);
        parentService.setOnResponseResultListener(new BaseService.SimpleResponseListener<StudentEntity>() {
            @Override
            public void onResponseError(Object tag, VolleyError error) {
                if (tag.equals(requestTag)) {
                    dismissProgressDialog();
                    ToastHelper.showToast(getApplicationContext(), error.getMessage());
                }
            }

            @Override
            public void onResponseResult(Object tag, StudentEntity student) {
                if (tag.equals(requestTag)) {
                    dismissProgressDialog();
                    studentView.setText(String.format("%1$s（%2$s）", student.xm, student.bjmc));
                    guardians.clear();
                    if (student.parents != null) guardians.addAll(student.parents);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        setProgressMessage(getString(R.string.message_query_relations));
        showProgressDialog();
        parentService.getBindingRelations(requestTag, getIntent().getStringExtra("com.dc.parent.key.ID"));
    }

    @Override
    protected void setupViews() {
        final int step = getIntent().getIntExtra("com.dc.parent.key.STATE", 3);
        TextView titleView = (TextView) findViewById(R.id.relation_title);
        titleView.setText(getString(R.string.navigation_relation_binding, step));
        studentView = (TextView) findViewById(R.id.relation_student);

        RecyclerView bindingList = (RecyclerView) findViewById(R.id.relation_bindings);
        bindingList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RelationBindingAdapter(this, guardians);
        bindingList.setAdapter(adapter);

        FancyButton next = (FancyButton) findViewById(R.id.relation_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RelationBDActivity.this, AddGuardianActivity.class);
                intent.putExtra("com.dc.parent.key.ID", getIntent().getStringExtra("com.dc.parent.key.ID"));
                intent.putExtra("com.dc.parent.key.STATE", step + 1);
                startActivity(intent);
            }
        });
    }
}
