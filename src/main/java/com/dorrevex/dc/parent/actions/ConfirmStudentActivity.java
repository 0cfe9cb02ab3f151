/*
 * Shows the students passed in the launching intent and lets the user pick one, then moves on to
 * RelationBDActivity. setupViews looks up the list, title and next button, and onCreate builds the
 * adapter from the intent extra and attaches it, so studentList must already be assigned by then.
 * Tapping a row toggles single selection in the adapter, and "next" reads that selection.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.StudentsSingleAdapter;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.library.hybrid.app.ActivityStack;

import java.util.ArrayList;

import app.ui.resources.ToastHelper;
import mehdi.sakout.fancybuttons.FancyButton;

public class ConfirmStudentActivity extends BaseAppCompatActivity {

    private RecyclerView studentList;

    private StudentsSingleAdapter adapter;

    /**
     * With nothing selected it shows a toast and stays here; otherwise it starts
     * RelationBDActivity with state 3 and the chosen student's id.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StudentEntity student = adapter.getSelectedStudent();
            if (student == null) {
                ToastHelper.showToast(getApplicationContext(), R.string.message_notselect_student);
            } else {
                Intent intent = new Intent(ConfirmStudentActivity.this, RelationBDActivity.class);
                intent.putExtra("com.dc.parent.key.STATE", 3);
                intent.putExtra("com.dc.parent.key.ID", student.id);
                startActivity(intent);
            }
        }
    };

    /**
     * Selection lives only in the adapter; toggleSingleSelected updates the state that
     * getSelectedStudent later returns.
     */
    private StudentsSingleAdapter.OnStudentItemClickListener itemClickListener = new StudentsSingleAdapter.OnStudentItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            adapter.toggleSingleSelected(pos);
        }
    };

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_students_layout);
        ActivityStack.addActivity(this);

        // The extra must be an ArrayList of StudentEntity, since another serializable type fails
        // this cast with ClassCastException; a missing extra passes null to the adapter.
        ArrayList<StudentEntity> students = (ArrayList<StudentEntity>) getIntent().getSerializableExtra("com.dc.parent.key.DATAS");
        adapter = new StudentsSingleAdapter(this, students);
        adapter.setOnStudentItemClickListener(itemClickListener);

        // Depends on studentList having been found and given a LinearLayoutManager in setupViews.
        studentList.setAdapter(adapter);

    }

    @Override
    protected void setupViews() {
        TextView tvTitle = (TextView) findViewById(R.id.students_rebinding_title);
        tvTitle.setText(R.string.navigation_activate_student_two);

        studentList = (RecyclerView) findViewById(R.id.students);
        studentList.setLayoutManager(new LinearLayoutManager(this));

        FancyButton next = (FancyButton) findViewById(R.id.students_next);
        next.setText(getResources().getString(R.string.buttext_selected_next));
        next.setOnClickListener(nextClickListener);
    }
}
