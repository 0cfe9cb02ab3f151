/*
 * Lets a user tick several students in a RecyclerView, using each student's zt field as the
 * selection flag, with "1" meaning selected. A click on a row's container is reported through
 * OnMultiStudentItemClickListener with the adapter position. The adapter never calls
 * toggleSelected on its own; toggleSelected flips zt and redraws all rows. Binding mirrors zt into
 * selectedStudents, but getSelectedStudents rebuilds that list from zt, so zt is what decides. Row
 * 0 also shows a guide overlay, which any row click dismisses.
 */
package com.dorrevex.dc.parent.adapter;

import android.app.Activity;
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
import com.dorrevex.dc.parent.util.UiHelper;

import java.util.ArrayList;

import tourguide.tourguide.Overlay;

public class StudentMultiSelectAdapter extends RecyclerView.Adapter<StudentMultiSelectAdapter.MultiStudentViewHolder> {

    /**
     * Cast to Activity for the guide overlay, so the adapter must be created with an Activity
     * context.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<StudentEntity> students;
    private OnMultiStudentItemClickListener listener;
    /**
     * A scratch list reused across calls. Its entries follow zt, not the order of clicks.
     */
    private final ArrayList<StudentEntity> selectedStudents = new ArrayList<StudentEntity>();

    public StudentMultiSelectAdapter(Context context, ArrayList<StudentEntity> students) {
        this.context = context;
        this.students = students;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    /**
     * Returns the live list, not a copy, refilled here from every student's zt, so rows that were
     * never bound count too.
     */
    public ArrayList<StudentEntity> getSelectedStudents() {
        // Clearing first drops entries added during earlier binds, so a student switched off
        // before the call is not returned.
        selectedStudents.clear();
        for (StudentEntity student : students) {
            if (student != null && "1".equals(student.zt)) selectedStudents.add(student);
        }
        return selectedStudents;
    }

    @Override
    public void onBindViewHolder(MultiStudentViewHolder holder, int position) {
        StudentEntity student = students.get(position);
        if (student != null) {
            // Runs every time row 0 is bound, including after each toggleSelected redraw, so
            // UiHelper is asked to show the guide again each time.
            if (position == 0) {
                UiHelper.showGuideView((Activity) context, holder.container, Overlay.Style.Rectangle, 80, R.string.message_tour_bdstudent_title, R.string.message_tour_bdstudent_content);
            }
            String name = String.format("%1$s（%2$s）", student.xm, student.bjmc);
            holder.nameView.setText(name);
            // Only an xb of exactly "男" gets the ic_action_user_boys icon. Any other value gets
            // ic_action_user_girls.
            if (student.xb.equals("男")) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_user_boys, 0, 0, 0);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_user_girls, 0, 0, 0);
            }
            holder.rollView.setText(student.xjh);
            holder.birthdayView.setText(student.csrq);
            // Keeps selectedStudents in step with zt while binding. The contains checks use
            // StudentEntity.equals and stop the same student being added twice.
            if (student.zt.equals("1")) {
                if (!selectedStudents.contains(student)) {
                    selectedStudents.add(student);
                }
                holder.stateView.setImageResource(R.drawable.ic_action_action_confirm);
            } else {
                if (selectedStudents.contains(student)) {
                    selectedStudents.remove(student);
                }
                holder.stateView.setImageResource(R.drawable.ic_action_action_notselect);
            }

        }
    }

    @Override
    public MultiStudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is captured when a holder is created. A listener set after rows exist
        // reaches only holders created later.
        return new MultiStudentViewHolder(context, inflater.inflate(R.layout.activity_students_multiple_item, parent, false), listener);
    }

    public void setOnStudentItemClickListener(OnMultiStudentItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * "1" becomes "0", and "0", an empty string or any other value becomes "1".
     * notifyDataSetChanged then rebinds every visible row, not just this one.
     */
    public void toggleSelected(int position) {
        StudentEntity student = students.get(position);
        if (student != null) {
            if (student.zt.equals("1")) {
                student.zt = "0";
            } else {
                student.zt = "1";
            }
            notifyDataSetChanged();
        }
    }

    static class MultiStudentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView nameView, rollView, birthdayView;
        private ImageView stateView;

        public MultiStudentViewHolder(final Context context, View itemView, final OnMultiStudentItemClickListener listener) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.linearlayout);
            nameView = (TextView) itemView.findViewById(R.id.student_name);
            rollView = (TextView) itemView.findViewById(R.id.student_school_roll);
            birthdayView = (TextView) itemView.findViewById(R.id.student_birthday);
            stateView = (ImageView) itemView.findViewById(R.id.student_select_state);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guide is dismissed on any row click, whether or not a listener is set.
                    UiHelper.dismissGuideView((Activity) context);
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

    public interface OnMultiStudentItemClickListener {
        void onItemClick(int position);
    }
}
