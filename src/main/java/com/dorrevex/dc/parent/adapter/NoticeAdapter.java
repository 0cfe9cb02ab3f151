/*
 * Binds notices to list rows showing the title, the send time as stored, the content rendered from
 * HTML and a status icon chosen from the status code. Rows are recycled through a holder kept in
 * the view tag, so every field is set again on each call.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.Notice;

import java.util.List;

/**
 * @Program NoticeAdapter
 * @Description 通知列表
 */
public class NoticeAdapter extends BaseListAdapter<Notice> {

    public NoticeAdapter(Context context, List<Notice> data) {
        super(context, data);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<Notice> data) {
        NoticeViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new NoticeViewHolder();
            convertView = View.inflate(context, R.layout.activity_notice_item_layout, null);

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.notice_item_title);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.notice_item_createAt);
            viewHolder.summaryView = (TextView) convertView.findViewById(R.id.notice_item_summary);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.dc_notice_item_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NoticeViewHolder) convertView.getTag();
        }

        Notice noticeEntity = data.get(position);
        viewHolder.titleView.setText(noticeEntity.title);
        viewHolder.timeView.setText(noticeEntity.sendTime);
        // content is parsed as HTML so its tags render as styled text, not literal markup.
        viewHolder.summaryView.setText(Html.fromHtml(noticeEntity.content));

        // Any status other than 1 or 2, 0 included, keeps the notsave icon; 1 shows a transparent
        // drawable, so no mark appears, and 2 shows the ok icon. Setting an image in every case
        // clears a recycled row's old icon.
        int iconRes = R.drawable.icon_state_notsave;;
        switch (noticeEntity.status) {
            case 1:
                iconRes = R.drawable.transparent;
                break;
            case 2:
                iconRes = R.drawable.icon_state_ok;
                break;
        }
        viewHolder.statusIcon.setImageResource(iconRes);
        return convertView;
    }

    private final class NoticeViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView summaryView;
        private ImageView statusIcon;
    }
}
