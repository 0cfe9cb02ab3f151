/*
 * Lets the user tick several students in a recycler list. Each row shows name and class, a gender
 * icon, the school roll number, the birthday and a tick mark. Selection lives in each entity's zt
 * field, where "1" means ticked. The owner's click listener gets a row position and calls
 * toggleSelected to flip it, then the full refresh rebinds every row. getSelectedStudents rebuilds
 * the selected list from zt, while binding keeps it in step for rows on screen.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.util.UiHelper;

import java.util.ArrayList;

import tourguide.tourguide.Overlay;

public class StudentsMultipleAdapter extends RecyclerView.Adapter<StudentsMultipleAdapter.StudentViewHolder> {

    private final Context context;
    private final ArrayList<StudentEntity> students;
    private final ArrayList<StudentEntity> selectedStudents = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Read when holders are created, so it must be set before the list is first laid out; holders
     * made earlier keep a null listener.
     */
    private OnStudentItemClickListener itemClickListener;

    public StudentsMultipleAdapter(Context context, ArrayList<StudentEntity> students) {
        this.context = context;
        this.students = students;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.students.size();
    }

    /**
     * The same live list is returned each time, refilled here from every student's zt, so rows
     * that were never bound count too.
     */
    public ArrayList<StudentEntity> getSelectedStudents() {
        this.selectedStudents.clear();
        for (StudentEntity entity : this.students) {
            if (entity != null && "1".equals(entity.zt)) this.selectedStudents.add(entity);
        }
        return this.selectedStudents;
    }

    @Override
    public void onBindViewHolder(StudentViewHolder studentViewHolder, int position) {

        StudentEntity entity = this.students.get(position);
        if (entity != null) {
            // The first row hosts a guide overlay. context must be an AppCompatActivity for this
            // cast, and any row click dismisses the guide.
            if (position == 0)
                UiHelper.showGuideView((AppCompatActivity) this.context, studentViewHolder.container,
                        Overlay.Style.Rectangle, 80, R.string.message_tour_bdstudent_title, R.string.message_tour_bdstudent_content);
            // Name and class go in full-width brackets, as in "Ann（Class 2）".
            String name = String.format("%1$s（%2$s）", entity.xm, entity.bjmc);
            studentViewHolder.nameView.setText(name);
            // xb must not be null; only "男" gets the boys icon, and any other value gets the girls
            // icon.
            if (entity.xb.equals("男"))
                studentViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_user_boys, 0, 0, 0);
            else
                studentViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_user_girls, 0, 0, 0);
            studentViewHolder.schoolRollView.setText(entity.xjh);
            studentViewHolder.birthdayView.setText(entity.csrq);
            // zt must not be null. Besides choosing the tick image, this adds or removes the
            // entity in selectedStudents so the list matches the row.
            if (entity.zt.equals("1")) {
                if (!this.selectedStudents.contains(entity))
                    this.selectedStudents.add(entity);
                studentViewHolder.selectStateView.setImageResource(R.drawable.ic_action_action_confirm);
            } else {
                if (this.selectedStudents.contains(entity))
                    this.selectedStudents.remove(entity);
                studentViewHolder.selectStateView.setImageResource(R.drawable.ic_action_action_notselect);
            }
        }
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentViewHolder(context, inflater.inflate(R.layout.activity_students_multiple_item, parent, false),
                itemClickListener);
    }

    public void setOnStudentItemClickListener(OnStudentItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Any zt other than "1" becomes "1"; a null entity is ignored, and a null zt throws.
     */
    public void toggleSelected(int position) {
        StudentEntity entity = this.students.get(position);
        if (entity != null) {
            if (entity.zt.equals("1"))
                entity.zt = ("0");
            else
                entity.zt = ("1");
            // Every row is rebound even though only one row's tick image changes, because bind
            // also brings selectedStudents up to date.
            this.notifyDataSetChanged();
        }
    }

    static class StudentViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView nameView;
        private TextView schoolRollView;
        private TextView birthdayView;
        private ImageView selectStateView;

        public StudentViewHolder(final Context context, View itemView, final OnStudentItemClickListener listener) {
            super(itemView);

            this.container = (LinearLayout) itemView.findViewById(R.id.linearlayout);
            this.nameView = (TextView) itemView.findViewById(R.id.student_name);
            this.schoolRollView = (TextView) itemView.findViewById(R.id.student_school_roll);
            this.birthdayView = (TextView) itemView.findViewById(R.id.student_birthday);
            this.selectStateView = (ImageView) itemView.findViewById(R.id.student_select_state);

            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.dismissGuideView((AppCompatActivity) context);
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
