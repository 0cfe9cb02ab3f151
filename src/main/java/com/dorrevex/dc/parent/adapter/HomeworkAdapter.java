/*
 * Binds homework notices to list rows with a subject icon, the title, the first listed student's
 * name and class, and the content text. The icon comes from AppUtils.DISCIPLINE_ICONS keyed by
 * subjectCode, with icon_discipline_other for any code not in the map. Rows are recycled through a
 * holder stored in the view tag.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.common.AppUtils;
import com.dorrevex.dc.parent.entitys.NoticeEntity;
import com.dorrevex.dc.parent.entitys.StudentEntity;

import java.util.List;

/**
 * @Description 作业列表
 */
public class HomeworkAdapter extends BaseListAdapter<NoticeEntity> {
    private final Resources resources;

    public HomeworkAdapter(Context context, List<NoticeEntity> data) {
        super(context, data);
        this.resources = context.getResources();
    }

    @Override
    public View getView(Context context, View convertView, int position, List<NoticeEntity> data) {
        HomeworkViewHolder viewHolder;
        // Inflates only when nothing is recycled; the holder kept in the tag spares later
        // findViewById calls.
        if (convertView == null) {
            viewHolder = new HomeworkViewHolder();
            convertView = View.inflate(context, R.layout.activity_homeworks_item_layout, null);

            viewHolder.disciplineIcon = (ImageView) convertView.findViewById(R.id.homeworks_item_discipline);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.homeworks_item_title);
            viewHolder.studentView = (TextView) convertView.findViewById(R.id.homeworks_item_student);
            viewHolder.summaryView = (TextView) convertView.findViewById(R.id.homeworks_item_summary);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HomeworkViewHolder) convertView.getTag();
        }

        NoticeEntity entity = data.get(position);

        int icon = R.drawable.icon_discipline_other;
        if (AppUtils.DISCIPLINE_ICONS.containsKey(entity.subjectCode)){
            icon = AppUtils.DISCIPLINE_ICONS.get(entity.subjectCode);
        }
        viewHolder.disciplineIcon.setImageResource(icon);
        viewHolder.titleView.setText(entity.title);

        // students must hold at least one entry; a null first entry leaves studentView untouched,
        // so a recycled row keeps its previous text.
        StudentEntity student = entity.students.get(0);
        if (student != null) {
            // Name and class go in full-width brackets, e.g. xm "Name" and bjmc "Class 2" give
            // "Name（Class 2）".
            viewHolder.studentView.setText(String.format("%1$s（%2$s）", student.xm, student.bjmc));
        }

        viewHolder.summaryView.setText(entity.content);
        return convertView;
    }

    private final class HomeworkViewHolder {
        private ImageView disciplineIcon;
        private TextView titleView;
        private TextView studentView;
        private TextView summaryView;
    }
}
