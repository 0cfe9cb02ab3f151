package com.dorrevex.library.chat.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.IdResources;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dorrevex.library.chat.R;
import com.dorrevex.library.chat.entity.ChatUser;
import com.dorrevex.library.chat.utils.ChatMessageUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A parent chats with a teacher whose client runs beside the app's own. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    private final List<AVIMMessage> teacherReceived = new ArrayList<>();
    private AVIMClient teacher;
    private AVIMConversation conversation;
    private ChatRoomActivity room;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openTheRoom() {
        ChatMessageUtils.openChatClient("parent-client");
        teacher = AVIMClient.getInstance("teacher-client");
        teacher.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
            }
        });
        AVIMMessageManager.registerMessageHandler(AVIMMessage.class, new AVIMMessageHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation in, AVIMClient client) {
                if (client == teacher) {
                    teacherReceived.add(message);
                }
            }
        });
        idle();
        ChatClientHolder.getAVIMClient().createConversation(Collections.singletonList("teacher-client"), "chat", null,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation created, AVIMException e) {
                        conversation = created;
                    }
                });
        idle();

        ChatUser peer = new ChatUser();
        peer.fromUserId = "parent-client";
        peer.fromUserName = "张三家长";
        peer.toUserId = "teacher-client";
        peer.toUserName = "王老师";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("com.dorrevex.library.chat.key.CONVERSATION_ID", conversation.getConversationId())
                .putExtra("com.dorrevex.library.chat.key.IS_NEW_CONVERSATION", false)
                .putExtra("com.dorrevex.library.chat.key.CHAT_USER", peer);
        room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
    }

    @Test
    public void aTypedMessageReachesTheTeachersClient() {
        assertEquals("王老师", room.getSupportActionBar().getTitle().toString());

        ((EditText) room.findViewById(R.id.chat_input_text)).setText("明天几点放学？");
        assertTrue(room.findViewById(R.id.chat_input_send).performClick());
        idle();

        assertEquals(1, teacherReceived.size());
        AVIMTextMessage message = (AVIMTextMessage) teacherReceived.get(0);
        assertEquals(conversation.getConversationId(), message.getConversationId());
        assertEquals("parent-client", message.getFrom());
        assertEquals("明天几点放学？", ChatMessageUtils.contentBase64Decode(message.getText()));
        ChatUser sender = new Gson().fromJson(
                message.getAttrs().get("com.dorrevex.library.chat.key.CHAT_USER").toString(), ChatUser.class);
        assertEquals("张三家长", sender.fromUserName);
        assertNotNull(message.getMessageId());
        assertEquals("", ((EditText) room.findViewById(R.id.chat_input_text)).getText().toString());
    }

    @Test
    public void theTeachersAnswerShowsInTheRoom() {
        AVIMTextMessage answer = new AVIMTextMessage();
        answer.setText(ChatMessageUtils.contentBase64Encode("四点半"));
        teacher.getConversation(conversation.getConversationId()).sendMessage(answer, 1, null);
        idle();

        RecyclerView list = (RecyclerView) room.findViewById(R.id.chat_tally_book);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("四点半", ((TextView) list.getChildAt(0).findViewById(R.id.chat_text_item_message)).getText().toString());
    }

    @Test
    public void aPickedPlaceIsSentAsALocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // what the function grid's location cell sends
        room.sendBroadcast(new Intent("com.dorrevex.parent.chat.CHAT_ACTION_PERMISSION_REGISTER_LOCATION"));
        idle();
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;

        ChatLocationActivity picker = Robolectric.buildActivity(ChatLocationActivity.class, pick).setup().get();
        idle();
        shadowOf(picker).clickMenuItem(IdResources.actionbar_item_send_location);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();

        AVIMLocationMessage message = (AVIMLocationMessage) teacherReceived.get(0);
        assertEquals(34.7466, message.getLocation().getLatitude(), 1e-6);
        assertEquals(113.6254, message.getLocation().getLongitude(), 1e-6);
        assertEquals("34.746600,113.625400+34.746600,113.625400", message.getText());

        RecyclerView list = (RecyclerView) room.findViewById(R.id.chat_tally_book);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.chat_location_item_container).performClick();
        ChatLocationShowActivity shown = Robolectric.buildActivity(ChatLocationShowActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        assertEquals("34.746600,113.625400\n34.746600,113.625400",
                ((TextView) shown.findViewById(IdResources.localtion_show_address)).getText().toString());
    }

    @Test
    public void reopeningTheRoomShowsTheLastMessageAndLoadsOlderOnes() {
        AVIMConversation teachersSide = teacher.getConversation(conversation.getConversationId());
        for (int i = 1; i <= 22; i++) {
            AVIMTextMessage text = new AVIMTextMessage();
            text.setText(ChatMessageUtils.contentBase64Encode("消息" + i));
            teachersSide.sendMessage(text, 1, null);
        }
        idle();
        room.finish();
        Intent again = new Intent(room.getIntent());
        room = Robolectric.buildActivity(ChatRoomActivity.class, again).setup().get();
        idle();

        RecyclerView list = (RecyclerView) room.findViewById(R.id.chat_tally_book);
        assertEquals(1 + 1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.chat_item_history_message).performClick();
        idle();
        assertEquals(1 + 21, list.getAdapter().getItemCount());
    }
}
