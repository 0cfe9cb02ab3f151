/*
 * Lists students with name and class, a gender icon, the school roll number and a tick image, for
 * picking one student. Selection is held in each entity's zt field. The owner's click listener
 * receives a position, toggleSingleSelected marks the student with that id and clears the rest,
 * and getSelectedStudent reads the result back. The tick view can be hidden for a display-only
 * list.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.StudentEntity;

import java.util.ArrayList;

public class StudentsSingleAdapter extends RecyclerView.Adapter<StudentsSingleAdapter.StudentViewHolder> {

    private final ArrayList<StudentEntity> students;
    private final LayoutInflater inflater;
    private OnStudentItemClickListener itemClickListener;
    /**
     * Defaults to true with the two-argument constructor. It is passed to each holder when the
     * holder is created, and it only shows or hides the tick view.
     */
    private boolean singleSelectable = true;

    public StudentsSingleAdapter(Context context, ArrayList<StudentEntity> students) {
        this.students = students;
        this.inflater = LayoutInflater.from(context);
    }

    public StudentsSingleAdapter(Context context, ArrayList<StudentEntity> students, boolean singleSelectable) {
        this.singleSelectable = singleSelectable;
        this.students = students;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.students.size();
    }

    /**
     * Scans every entity and keeps the last one with zt "1", so it returns null when none is
     * ticked.
     */
    public StudentEntity getSelectedStudent() {
        StudentEntity student = null;

        for (StudentEntity entity : students) {
            if (entity.zt.equals("1"))
                student = entity;
        }
        return student;
    }

    @Override
    public void onBindViewHolder(StudentViewHolder studentViewHolder, int position) {

        StudentEntity entity = this.students.get(position);
        if (entity != null) {
            String name = String.format("%1$s（%2$s）", entity.xm, entity.bjmc);
            studentViewHolder.nameView.setText(name);
            if (entity.xb.equals("男"))
                studentViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_user_boys, 0, 0, 0);
            else
                studentViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_user_girls, 0, 0, 0);
            studentViewHolder.schoolRollView.setText(entity.xjh);
            // Only "1" counts as selected; zt and xb must not be null.
            boolean isSelect = entity.zt.equals("1");
            studentViewHolder.selectStateView.setImageResource(isSelect
                    ? R.drawable.ic_action_action_confirm
                    : R.drawable.ic_action_action_notselect);
        }
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentViewHolder(inflater.inflate(R.layout.activity_students_single_item, parent, false),
                itemClickListener, singleSelectable);
    }

    public void setOnStudentItemClickListener(OnStudentItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Matches by id rather than by position, so every entity sharing the chosen id gets "1". For
     * example, picking the second of ids A, B, C sets zt to 0, 1, 0.
     */
    public void toggleSingleSelected(int position) {
        StudentEntity entity = this.students.get(position);
        for (StudentEntity s : students) {
            s.zt = s.id.equals(entity.id) ? "1" : "0";
        }
        this.notifyDataSetChanged();
    }

    static class StudentViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView nameView;
        private TextView schoolRollView;
        private ImageView selectStateView;
        /**
         * selectIndicator and selectStateView are found by the same id, so they are the same view;
         * hiding it also hides the tick image that bind sets.
         */
        private ImageView selectIndicator;

        public StudentViewHolder(View itemView, final OnStudentItemClickListener listener, boolean selectable) {
            super(itemView);
            this.selectIndicator = (ImageView) itemView.findViewById(R.id.student_select_state);
            this.container = (LinearLayout) itemView.findViewById(R.id.linearlayout);
            this.nameView = (TextView) itemView.findViewById(R.id.student_name);
            this.schoolRollView = (TextView) itemView.findViewById(R.id.student_school_roll);
            this.selectStateView = (ImageView) itemView.findViewById(R.id.student_select_state);
            this.selectIndicator.setVisibility(selectable ? View.VISIBLE : View.GONE);

            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is the one set when this holder was created; setting a new one
                    // later does not reach existing holders.
                    if (listener != null)
                        listener.onItemClick(StudentViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    public interface OnStudentItemClickListener {
        void onItemClick(int index);
    }

}
