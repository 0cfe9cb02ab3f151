/*
 * Lets a user pick one student in a RecyclerView, using each student's zt field as the selection
 * flag, with "1" marking the chosen one. Row clicks report the adapter position through
 * OnSingleStudentItemClickListener. toggleSingleSelected then marks the student with that id,
 * unmarks the rest, and redraws the list. getSelectedStudent reads the choice back from zt, and a
 * constructor flag decides whether the selection indicator is shown.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.StudentEntity;

import java.util.ArrayList;

public class StudentSingleSelectAdapter extends RecyclerView.Adapter<StudentSingleSelectAdapter.SingleStudentViewHolder> {

    /**
     * True with the two-argument constructor. It is handed to each holder when the holder is
     * created.
     */
    private boolean showSelectState = true;
    private final ArrayList<StudentEntity> students;
    private final LayoutInflater inflater;
    private OnSingleStudentItemClickListener listener;

    public StudentSingleSelectAdapter(Context context, ArrayList<StudentEntity> students) {
        this.students = students;
        this.inflater = LayoutInflater.from(context);
    }

    public StudentSingleSelectAdapter(Context context, ArrayList<StudentEntity> students, boolean showSelectState) {
        this.showSelectState = showSelectState;
        this.students = students;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    /**
     * Scans the whole list and keeps the last student whose zt is "1". If several are flagged the
     * last one wins, and the result is null when none is.
     */
    public StudentEntity getSelectedStudent() {
        StudentEntity selectedStudent = null;
        for (StudentEntity student : students) {
            if (student.zt.equals("1")) {
                selectedStudent = student;
            }
        }
        return selectedStudent;
    }

    @Override
    public void onBindViewHolder(SingleStudentViewHolder holder, int position) {
        StudentEntity student = students.get(position);
        if (student != null) {
            String name = String.format("%1$s（%2$s）", student.xm, student.bjmc);
            holder.nameView.setText(name);
            if (student.xb.equals("男")) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_user_boys, 0, 0, 0);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_user_girls, 0, 0, 0);
            }
            holder.rollView.setText(student.xjh);
            // Only the icon image follows zt. Whether the icon is visible was decided when the
            // holder was created.
            if (student.zt.equals("1")) {
                holder.selectStateIconView.setImageResource(R.drawable.ic_action_action_confirm);
            } else {
                holder.selectStateIconView.setImageResource(R.drawable.ic_action_action_notselect);
            }
        }
    }

    @Override
    public SingleStudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener and showSelectState are captured per holder here. A listener set after rows
        // exist reaches only holders created later.
        return new SingleStudentViewHolder(inflater.inflate(R.layout.activity_students_single_item, parent, false), listener, showSelectState);
    }

    public void setOnStudentItemClickListener(OnSingleStudentItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Entries are matched by id, not by reference. With ids a, b, a and position 0, entries 0 and
     * 2 both get "1", so exactly one student is selected only when ids are unique.
     */
    public void toggleSingleSelected(int position) {
        StudentEntity student = students.get(position);
        for (StudentEntity studentEntity : students) {
            if (studentEntity.id.equals(student.id)) {
                studentEntity.zt = "1";
            } else {
                studentEntity.zt = "0";
            }
        }
        notifyDataSetChanged();
    }

    static class SingleStudentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView selectStateView, selectStateIconView;
        private TextView nameView, rollView;

        public SingleStudentViewHolder(View itemView, final OnSingleStudentItemClickListener listener, boolean showSelectState) {
            super(itemView);
            selectStateView = (ImageView) itemView.findViewById(R.id.student_select_state);
            container = (LinearLayout) itemView.findViewById(R.id.linearlayout);
            nameView = (TextView) itemView.findViewById(R.id.student_name);
            rollView = (TextView) itemView.findViewById(R.id.student_school_roll);
            selectStateIconView = (ImageView) itemView.findViewById(R.id.student_select_state);
            // GONE instead of INVISIBLE, so the indicator also gives up its space in the row
            // layout.
            if (showSelectState) {
                selectStateView.setVisibility(View.VISIBLE);
            } else {
                selectStateView.setVisibility(View.GONE);
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item
                        // is being removed or a layout is pending. The listener receives that
                        // value as it is.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnSingleStudentItemClickListener {
        void onItemClick(int position);
    }
}
