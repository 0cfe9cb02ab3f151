/*
 * Adapts push messages for a list screen. Each row shows an icon or avatar, an unread marker, a
 * title, a time and smiley-parsed content, plus a check box that appears in selection mode. The
 * constructor and notifyDatas sort the messages newest first and push the unread count to the app
 * badge. showSelector switches the mode and clears every message's flag, which is the per-row
 * selection state that the select-all methods set and getSelectedMessage collects.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.ui.resources.ToastHelper;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.util.BadgeUtils;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends AvatarBaseAdapter<PushMessage> {

    /**
     * Formats publishDate, a millisecond count, as month-day and 24-hour time in the device
     * locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private View.OnClickListener clickListener;
    private OperaCode operaCode = OperaCode.NOTHING;
    /**
     * Reused across calls, so every caller of getSelectedMessage holds the same list.
     */
    private ArrayList<PushMessage> selectedMessages = new ArrayList<>();

    public MessageAdapter(Context context, List<PushMessage> pushMessageList) {
        super(context, pushMessageList);
        notifyDatas();
    }

    @Override
    protected ImageSize getPlaceholderSize() {
        Drawable defaultIcon = this.resources.getDrawable(R.drawable.chat_default_avatar_large);
        return new AvatarBaseAdapter.ImageSize(defaultIcon.getIntrinsicWidth(), defaultIcon.getIntrinsicHeight());
    }

    public OperaCode getOperaCode() {
        return this.operaCode;
    }

    /**
     * Clears the list and refills it from every message's flag, not just from bound rows; a
     * message that contains already finds is not added twice.
     */
    public ArrayList<PushMessage> getSelectedMessage() {

        selectedMessages.clear();
        for (PushMessage message : this.getData()) {
            if (message.flag) {
                if (!selectedMessages.contains(message))
                    selectedMessages.add(message);
            } else {
                if (selectedMessages.contains(message))
                    selectedMessages.remove(message);
            }
        }
        return selectedMessages;
    }

    @Override
    public View getView(Context context, View convertView, int position, List<PushMessage> data) {
        MessageViewHolder viewHolder;
        // A new row is inflated and its holder is stored on the view under the item tag key; a
        // recycled row reads the holder back from that tag.
        if (convertView == null) {
            viewHolder = new MessageViewHolder();
            convertView = getInflater().inflate(R.layout.fragment_message_item, null);
            viewHolder.bindViews(convertView);
        } else {
            viewHolder = (MessageViewHolder) convertView.getTag(R.id.adapter_item_tag_key);
        }
        PushMessage message = data.get(position);
        viewHolder.bind(message);
        // Check boxes show in any mode except NOTHING, and they mirror the message's flag.
        boolean show = this.operaCode != OperaCode.NOTHING;
        viewHolder.checkBox.setVisibility(show ? View.VISIBLE : View.GONE);
        viewHolder.checkBox.setChecked(message.flag);
        return convertView;
    }

    public void notifyDatas() {
        // Sorts descending by publishDate, so dates 100, 300, 200 end up as 300, 200, 100.
        Collections.sort(this.data, new Comparator<PushMessage>() {
            @Override
            public int compare(PushMessage lhs, PushMessage rhs) {
                return Long.valueOf(rhs.publishDate).compareTo(Long.valueOf(lhs.publishDate));
            }
        });
        int counter = 0;
        for (PushMessage message : this.getData()) {
            // Messages with state 0 count toward the badge number, while bind shows the row marker
            // for every state except 1.
            if (message.state == 0) counter++;
        }
        BadgeUtils.setBadgerNum(getContext(), counter);
        this.notifyDataSetChanged();
    }

    public void onSelectedAll() {
        for (PushMessage message : this.getData())
            message.flag = true;
        this.notifyDataSetChanged();
    }

    public void onUnSelectedAll() {
        for (PushMessage message : data)
            message.flag = false;
        this.notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showSelector(OperaCode operaCode) {
        this.operaCode = operaCode;
        this.notifyDataSetChanged();
        // Runs after the first refresh and triggers another, so rows end up drawn in the new mode
        // with every check box unticked.
        this.onUnSelectedAll();
    }

    private class MessageViewHolder {
        private ImageView icon;
        private ImageView stateIcon;
        private TextView titleView;
        private TextView sourceTimeView;
        private TextView stateContentView;
        private AppCompatCheckBox checkBox;

        private void bindViews(View itemContainer) {
            this.checkBox = (AppCompatCheckBox) itemContainer.findViewById(R.id.message_select);
            this.icon = (ImageView) itemContainer.findViewById(R.id.message_icon);
            this.stateIcon = (ImageView) itemContainer.findViewById(R.id.message_state_iden);
            this.titleView = (TextView) itemContainer.findViewById(R.id.message_title);
            this.sourceTimeView = (TextView) itemContainer.findViewById(R.id.message_source_time);
            this.stateContentView = (TextView) itemContainer.findViewById(R.id.message_state_content);
            itemContainer.setTag(R.id.adapter_item_tag_key, this);
        }

        private void bind(PushMessage message) {
            // A type of 0 or more picks a bundled icon from ToastHelper.messageIcons and removes
            // any click listener left on a recycled row. A negative type loads the sender's avatar
            // and tags the icon with the message so the click listener can find it.
            if (message.type > -1) {
                this.icon.setOnClickListener(null);
                this.icon.setImageResource(ToastHelper.messageIcons.get(message.type));
            } else {
                this.icon.setTag(R.id.adapter_item_tag_key, message);
                this.icon.setOnClickListener(clickListener);
                String imagePath = message.attachment.headImage;
                MessageAdapter.this.loadAvatar(imagePath == null ? "" : imagePath,
                        R.drawable.chat_default_avatar_large, this.icon);
            }
            this.stateIcon.setVisibility(message.state == 1 ? View.GONE : View.VISIBLE);
            this.titleView.setText(message.title);
            this.sourceTimeView.setText(dateFormat.format(message.publishDate));
            this.stateContentView.setText(ChatMessageUtils.parseSmileyContent(
                    MessageAdapter.this.getContext(), message.content));
        }
    }

    public enum OperaCode {
        NOTHING, READED, DELETE
    }

}
