/*
 * Checks MessageAdapter under Robolectric. The constructor sorts the list it is given in place,
 * newest publish date first, and sends a launcher badge broadcast holding the unread count. Rows
 * start with the unread mark and the select box hidden, and switching into a selection mode drops
 * any selection made before it. Two helpers build messages and read back the last badge the
 * application broadcast.
 */
package com.dorrevex.dc.parent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.PushMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message list's adapter: order, launcher badge and the selection modes. */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    /**
     * Builds a message whose title carries its publish date. State 0 is what the badge assertion
     * counts as unread, and state 1 as read.
     */
    private static PushMessage message(long publishDate, int state) {
        PushMessage message = new PushMessage();
        message.type = 901;
        message.title = "notice " + publishDate;
        message.content = "text";
        message.publishDate = publishDate;
        message.state = state;
        return message;
    }

    /**
     * Walks every broadcast the application has sent and keeps the badge_count of the last badge
     * update, so later updates override earlier ones. The result is -1 when no badge broadcast was
     * seen.
     */
    private static int lastBadge(Activity activity) {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        int badge = -1;
        for (Intent intent : sent) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                badge = intent.getIntExtra("badge_count", -1);
            }
        }
        return badge;
    }

    @Test
    public void newestFirstBadgeCountsUnreadAndSelectorStartsEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Dates 100, 300 and 200 arrive out of order. After construction the same list object must
        // read 300, 200, 100. Two of the three messages have state 0, so the badge is 2.
        PushMessage read = message(100, 1), newest = message(300, 0), unread = message(200, 0);
        List<PushMessage> messages = new ArrayList<>(Arrays.asList(read, newest, unread));

        MessageAdapter adapter = new MessageAdapter(activity, messages);
        assertEquals(Arrays.asList(newest, unread, read), messages);
        assertEquals(2, lastBadge(activity));

        // After sorting, position 2 is the read message with date 100, so its unread mark stays
        // hidden, and no selection mode is active yet.
        View row = adapter.getView(2, null, new ListView(activity));
        assertEquals(View.GONE, row.findViewById(R.id.message_state_iden).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.message_select).getVisibility());

        // Selecting all before any mode holds all three messages, yet showSelector must then start
        // from an empty selection.
        adapter.onSelectedAll();
        assertEquals(3, adapter.getSelectedMessage().size());
        adapter.showSelector(MessageAdapter.OperaCode.DELETE);
        assertTrue(adapter.getSelectedMessage().isEmpty());
        // Passing the old row back as convertView checks that a rebound view shows the select box
        // and the unread mark of the newest, unread message.
        row = adapter.getView(0, row, new ListView(activity));
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_select).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_state_iden).getVisibility());
    }
}
