/*
 * Robolectric tests for two chat helpers. The first checks when a chat row's time label has to be
 * recomputed. The second checks that the place picker's adapter, built over an empty list, takes
 * in the first refreshed batch.
 */
package com.dorrevex.library.chat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorrevex.library.chat.adapter.ChatLocationAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chat row's time label and the place picker's list. */
@RunWith(RobolectricTestRunner.class)
public class ChatListRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyAStaleTimeLabelNeedsUpdating() {
        // The message was sent three minutes before the test runs, so its label is no longer the
        // one used for "just now".
        long sent = System.currentTimeMillis() - 3 * 60 * 1000;
        // A label built from the same send time is current, so it does not need updating.
        assertFalse(ChatMessageUtils.dateNeedsUpdated(app, sent, ChatMessageUtils.parseTimestampToText(app, sent)));
        // The "now" label is stale for a message that is three minutes old.
        assertTrue(ChatMessageUtils.dateNeedsUpdated(app, sent, app.getString(com.dorrevex.library.chat.R.string.chat_format_timestamp_now)));
    }

    @Test
    public void theFirstPlacesFillAnEmptyList() {
        ChatLocationAdapter adapter = new ChatLocationAdapter(app, new ArrayList<>());
        // A refresh on an empty adapter must add the item rather than leave the list empty.
        adapter.onRefreshDatas(Collections.singletonList(new ChatLocationAdapter.LocationItem()));
        assertEquals(1, adapter.getData().size());
    }
}
