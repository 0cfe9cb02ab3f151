/*
 * Binds leave requests into timeline rows through SingleTypeAdapter's convert hook. Each row shows
 * the creation time, the student name, the leave type in full-width brackets, the reason and the
 * start-to-end period. Each row also gets a timeline segment type chosen from its position and the
 * row count, which is passed to holder.setTimelineType.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.delegate.SingleTypeAdapter;
import com.dorrevex.dc.parent.adapter.delegate.ViewHolder;
import com.dorrevex.dc.parent.entitys.LeaveEntity;
import com.dorrevex.dc.parent.util.AppUtils;
import com.dorrevex.dc.parent.util.ParseText;

import java.util.List;

/**
 * @Program AskLeaveAdapter
 * @Description 请假列表适配器
 */
public class AskLeaveAdapter extends SingleTypeAdapter<LeaveEntity> {
    /**
     * Maps the codes 0, 1 and 2 to the waiting, passed and not-passed drawables.
     */
    private final SparseIntArray timelineTypes = new SparseIntArray();
    protected Resources resources;

    public AskLeaveAdapter(Context context, int layoutResourceId, List<LeaveEntity> elements) {
        super(context, layoutResourceId, elements);
        this.timelineTypes.put(0, R.drawable.ic_action_action_wait);
        this.timelineTypes.put(1, R.drawable.ic_action_action_pass);
        this.timelineTypes.put(2, R.drawable.ic_action_action_notpass);
        resources = context.getResources();
    }

    @Override
    protected void convert(ViewHolder holder, LeaveEntity leave, int position) {
        // timeline segment: -1 first item, 3 last item, 1 in between
        int timelineType = 1;
        int count = this.getCount();
        if (position == 0) {
            timelineType = -1;
        } else if (position == count - 1) {
            timelineType = 3;
        }

        // The pattern puts the date on the first line and the time on the second; the range 0 to 5
        // passed with darkslategray covers exactly the five MM-dd characters.
        holder.setText(R.id.askleave_item_createAt,
                ParseText.arrangeContentStyle(AppUtils.parseSimpleDate("MM-dd\nHH:mm", leave.addTime), 0, 5,
                        resources.getColor(R.color.darkslategray), 16, 1));
        holder.setText(R.id.askleave_item_student, leave.studentName);
        holder.setText(R.id.askleave_item_type, String.format("（%s）", leave.leaveType));
        holder.setText(R.id.askleave_item_reason, leave.content);

        String start = AppUtils.parseSimpleDate("MM月dd日", leave.startTime);
        String stop = AppUtils.parseSimpleDate("MM月dd日", leave.endTime);
        // The format string takes the start day, startDate, the end day and endDate, in that
        // order.
        holder.setText(R.id.askleave_item_time_limit,
                ParseText.setDigitalContentStyle(
                        resources.getString(R.string.format_leave_time_limit, start, leave.startDate, stop, leave.endDate),
                        13, resources.getColor(R.color.grey51), 1));

        // A first row is also the last when count is 1, and it then keeps -1; in a longer list the
        // test reduces to count > 1 and turns it into 0. With three rows the types run 0, 1, 3,
        // and with one row the type is -1.
        if (timelineType == -1) {
            holder.setTimelineType(R.id.askleave_item_timeline, count > 1 && position == 0 ? 0 : timelineType);
        } else {
            holder.setTimelineType(R.id.askleave_item_timeline, timelineType);
        }
    }
}
