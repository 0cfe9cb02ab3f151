package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.LeaveListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a message board: sender, time and text of each message, in list order.
 */
public class LeaveMessageAdapter extends BaseListAdapter<LeaveListEntity.MyList> {

    public LeaveMessageAdapter(Context context) {
        super(context);
    }

    public void setList(List<LeaveListEntity.MyList> list) {
        onResetDatas(list);
    }

    /**
     * The shown list itself; empty before the first setList.
     */
    public List<LeaveListEntity.MyList> getList() {
        return data == null ? new ArrayList<LeaveListEntity.MyList>() : data;
    }

    @Override
    public View getView(Context context, View convertView, int position, List<LeaveListEntity.MyList> data) {
        LeaveMessageViewHolder holder;
        if (convertView == null) {
            holder = new LeaveMessageViewHolder();
            convertView = View.inflate(context, R.layout.item_leave_message, null);
            holder.senderView = (TextView) convertView.findViewById(R.id.leave_message_sender);
            holder.timeView = (TextView) convertView.findViewById(R.id.leave_message_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.leave_message_content);
            convertView.setTag(holder);
        } else {
            holder = (LeaveMessageViewHolder) convertView.getTag();
        }
        LeaveListEntity.MyList message = data.get(position);
        holder.senderView.setText(message.senderName);
        holder.timeView.setText(message.addTime);
        holder.contentView.setText(message.content);
        return convertView;
    }

    private final class LeaveMessageViewHolder {
        private TextView senderView;
        private TextView timeView;
        private TextView contentView;
    }
}
