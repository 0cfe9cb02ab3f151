/*
 * Shows the current user's students in a single-choice list and returns the tapped position to the
 * caller. The position goes back under the "index" extra with result code 1, and the screen then
 * closes.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.StudentsSingleAdapter;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;

import java.util.ArrayList;

public class StudentCardChangeChoiceActivity extends BaseAppCompatActivity {

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    private RecyclerView recyclerView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // recyclerView is assigned only in setupViews, so that must run inside this super call
        // before the adapter is set below.
        super.onCreate(savedInstanceState,R.layout.activity_card_info_students_choice_layout);
        ArrayList<StudentEntity> students = UserEntity.getCurrentUserResult().students;
        // Lists the students held by UserEntity.getCurrentUserResult(); the last argument is
        // passed to the adapter as false.
        StudentsSingleAdapter adapter = new StudentsSingleAdapter(StudentCardChangeChoiceActivity.this, students, false);
        recyclerView.setAdapter(adapter);
        adapter.setOnStudentItemClickListener(new StudentsSingleAdapter.OnStudentItemClickListener() {

            @Override
            public void onItemClick(int index) {
                Intent intent = new Intent();
                // Only the list position is returned, so the caller must map it back to the same
                // students list.
                intent.putExtra("index",index);
                setResult(1,intent);
                finish();
            }
        });
    }

    @Override
    protected void setupViews() {
        recyclerView = findViewById(R.id.student_card_choice_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
