/*
 * Shows one message's title and content taken from the launch extras, then broadcasts
 * UPDATE_PUSH_MESSAGE_ACTION carrying the same message id.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.service.AppBroadcastReceiver;

/**
 * 消息显示
 */

public class MessageShowActivity extends BaseAppCompatActivity {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * The broadcast carries the ID extra this screen was launched with, which is null when that
     * extra is absent.
     */
    private void sendActionBroadcast(String action) {
        String messageId = getIntent().getStringExtra("com.dc.parent.key.ID");
        Intent intent = new Intent(action);
        intent.putExtra("com.dc.parent.key.ID", messageId);
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views are read right after this call, so setupViews must have bound them by the time
        // it returns.
        super.onCreate(savedInstanceState, R.layout.activity_message_show_layout);
        String title = getIntent().getStringExtra("com.dc.parent.key.TITLE");
        String content = getIntent().getStringExtra("com.dc.parent.key.DATAS");
        titleView.setText(title);
        contentView.setText(content);

        // Sent once per creation, after the message is displayed.
        sendActionBroadcast(AppBroadcastReceiver.Actions.UPDATE_PUSH_MESSAGE_ACTION);
    }

    @Override
    protected void setupViews() {
        titleView = (TextView) findViewById(R.id.message_title);
        contentView = (TextView) findViewById(R.id.message_content);
    }

}
