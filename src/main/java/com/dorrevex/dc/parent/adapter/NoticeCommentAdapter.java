/*
 * Lists comments on a notice in a ListView. Each MessageEntity becomes a row with its text, a
 * styled author-and-time line with an icon for the client it came from, and a floor number. Rows
 * are recycled through a holder kept in the view tag, so the findViewById lookups run only when a
 * row is first inflated. The icon table is filled once in the constructor and read on every bind.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.MessageEntity;
import com.dorrevex.dc.parent.util.ParseText;

import java.util.HashMap;
import java.util.List;

public class NoticeCommentAdapter extends BaseListAdapter<MessageEntity> {

    /**
     * Maps a message's fromType to a drawable. Keys must match exactly, case included.
     */
    private final HashMap<String, Integer> iconMap = new HashMap<String, Integer>();
    private final ParseText parseText = new ParseText();
    private final Resources resources;

    public NoticeCommentAdapter(Context context, List<MessageEntity> data) {
        super(context, data);
        this.resources = context.getResources();
        iconMap.put("ios", R.drawable.terminal_icon_ios);
        iconMap.put("android", R.drawable.terminal_icon_mobile);
        iconMap.put("web", R.drawable.terminal_icon_pc);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<MessageEntity> data) {
        CommentViewHolder holder;
        // A null convertView means there is no recycled row. Otherwise the tag holds the holder
        // that was created along with the row.
        if (convertView == null) {
            holder = new CommentViewHolder();
            // Inflated without a parent, so the layout_ attributes on the XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_notice_show_item_layout, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.notice_show_comment_content);
            holder.publishInfoView = (TextView) convertView.findViewById(R.id.notice_show_comment_publishinfo);
            holder.floorsView = (TextView) convertView.findViewById(R.id.notice_show_comment_floors);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        MessageEntity messageEntity = data.get(position);
        holder.contentView.setText(messageEntity.content);
        String name = messageEntity.trueName;
        String time = messageEntity.sendTime;
        String publishInfo = resources.getString(R.string.format_comment_pubinfo, name, time);
        // The style covers the first name.length() characters of publishInfo. That span matches
        // the name only while format_comment_pubinfo starts with the name.
        SpannableString styledata = parseText.arrangeContentStyle(publishInfo, 0, name.length(), resources.getColor(R.color.brown1), 13, 0);
        holder.publishInfoView.setText(styledata);
        // a source with no icon of its own shows none
        Integer icon = iconMap.get(messageEntity.fromType);
        // Setting the drawable on every bind, even to 0, also clears an icon left over from a
        // recycled row.
        holder.publishInfoView.setCompoundDrawablesWithIntrinsicBounds(icon == null ? 0 : icon, 0, 0, 0);
        // Floors count from 1: position 0 shows "1楼" and position 4 shows "5楼".
        holder.floorsView.setText(String.format("%d楼", (position + 1)));
        return convertView;
    }

    private final class CommentViewHolder {
        private TextView contentView;
        private TextView publishInfoView;
        private TextView floorsView;
    }
}
