/*
 * Drives the parent app's main screen, DcDoorActivity, into chat rooms with one teacher whose IM
 * client runs beside the parent's. Before each test, a parent logs in through ParentScreensTest,
 * the main screen is set up, and the teacher's client is opened with a handler that records what
 * it receives. The school server is stopped after each test. teacherWrites creates a fresh
 * conversation from the teacher to the parent and sends one text carrying the sender details. The
 * tests check that this text appears in the messages tab, raises a notification while the main
 * screen is paused, and that the contact page's chat button opens one room and reuses it.
 */
package com.dorrevex.library.chat.actions;

import static com.dorrevex.dc.parent.actions.ParentScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.ContactUserShowActivity;
import com.dorrevex.dc.parent.actions.DcDoorActivity;
import com.dorrevex.dc.parent.actions.ParentScreensTest;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;
import com.dorrevex.dc.parent.util.ParseText;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A logged-in parent reaches the chat with a teacher (陈刚) from the app: messages tab, notification, contact page. */
@RunWith(RobolectricTestRunner.class)
public class ChatFromTheAppTest {

    /**
     * Intent extra key under which a chat room receives the id of the conversation it shows.
     */
    private static final String CONVERSATION_ID = "com.dorrevex.library.chat.key.CONVERSATION_ID";
    private final List<AVIMMessage> teacherReceived = new ArrayList<>();
    /**
     * The teacher's client id is the MD5 of id followed by name, the same rule teacherWrites
     * applies to the logged-in parent.
     */
    private final AVIMClient teacher = AVIMClient.getInstance(ParseText.encodeByMD5("t2002陈刚"));
    private ActivityController<DcDoorActivity> doorController;
    private DcDoorActivity door;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void loginAndOpenTheMainScreen() throws Exception {
        // Login must come first, because teacherWrites reads the current user to address the
        // parent.
        ParentScreensTest.loginParent();
        doorController = Robolectric.buildActivity(DcDoorActivity.class).setup();
        door = doorController.get();
        ChatRoomActivityTest.openTeacher(teacher, teacherReceived);
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** The teacher writes to the parent in a new conversation of the two. */
    private String teacherWrites(String text) {
        UserEntity user = UserEntity.getCurrentUserResult();
        // The parent's client id is derived like the teacher's: MD5 of the user's id followed by
        // the user's name.
        String parent = ParseText.encodeByMD5(user.id + user.xm);
        // A one-slot array lets the anonymous callback hand the conversation out. It is read only
        // after idle() has run that callback.
        final AVIMConversation[] created = new AVIMConversation[1];
        teacher.createConversation(Collections.singletonList(parent), "chat", null, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                created[0] = conversation;
            }
        });
        idle();
        AVIMTextMessage message = new AVIMTextMessage();
        // The text goes out Base64-encoded through ChatMessageUtils. The sender and receiver
        // details travel as JSON in the CHAT_USER attribute, the same shape ChatRoomActivityTest
        // reads back from messages the app sends.
        message.setText(ChatMessageUtils.contentBase64Encode(text));
        message.setAttrs(Collections.<String, Object>singletonMap("com.dorrevex.library.chat.key.CHAT_USER",
                "{\"fromUserId\":\"" + teacher.getClientId() + "\",\"fromUserName\":\"陈刚\",\"toUserId\":\"" + parent
                        + "\",\"toUserName\":\"" + user.xm + "\"}"));
        created[0].sendMessage(message, 1, null);
        idle();
        // The returned id lets tests match notifications and room intents to this particular
        // conversation.
        return created[0].getConversationId();
    }

    /**
     * Counts the rows of the room's chat list after pending main-looper work has run. Callers
     * expect 1 + 1: the shown message plus the row that loads older history.
     */
    private static int historyShownIn(ChatRoomActivity room) {
        idle();
        return ((RecyclerView) room.findViewById(R.id.chat_tally_book)).getAdapter().getItemCount();
    }

    @Test
    public void aTeachersMessageIsListedAndOpensItsRoomWithTheHistory() throws Exception {
        String conversationId = teacherWrites("明天带直尺");
        door.findViewById(R.id.base_navigation_message).performClick();
        idle();
        ListView list = door.findViewById(R.id.dc_message_listdatas);
        // The messages tab fills asynchronously. waitFor polls until position 1 holds a
        // PushMessage, the row where the teacher's message is expected.
        waitFor(() -> list.getItemAtPosition(1) instanceof PushMessage);
        assertEquals("陈刚", ((PushMessage) list.getItemAtPosition(1)).title);

        // Clicking that row must start a chat room for exactly the conversation the teacher
        // created.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(door).getNextStartedActivity();
        assertEquals(conversationId, open.getStringExtra(CONVERSATION_ID));
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, open).setup().get();
        assertEquals(1 + 1, historyShownIn(room));
    }

    @Test
    public void withTheMainScreenInTheBackgroundAMessageNotifiesAndTheTapOpensItsRoom() {
        // Pausing the main screen puts it in the background, which is when an incoming message is
        // expected to raise a notification.
        doorController.pause();
        String conversationId = teacherWrites("请回电话");
        // The second write creates a second conversation, so the first notification must stay
        // findable under its own id.
        teacherWrites("下周一开家长会"); // another conversation, notified later

        NotificationManager manager = door.getSystemService(NotificationManager.class);
        // Notifications are looked up by the conversation id's hashCode, so each conversation has
        // its own notification.
        Notification notification = shadowOf(manager).getNotification(conversationId.hashCode());
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(conversationId, tapped.getStringExtra(CONVERSATION_ID));
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, tapped).setup().get();
        assertEquals("陈刚", room.getSupportActionBar().getTitle().toString());
        assertEquals(1 + 1, historyShownIn(room));
    }

    @Test
    public void aTeachersChatButtonOpensARoomThatReachesHimAndIsReused() throws Exception {
        door.findViewById(R.id.base_navigation_contact).performClick();
        idle();
        RecyclerView contacts = door.findViewById(R.id.contacts_list);
        // Two contacts are expected, and the teacher is taken at adapter position 1.
        waitFor(() -> contacts.getAdapter().getItemCount() == 2);
        // Measuring and laying out the RecyclerView at 1080 by 1920 creates its view holders.
        // Without this, findViewHolderForAdapterPosition would find nothing to click.
        contacts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        contacts.layout(0, 0, 1080, 1920);
        contacts.findViewHolderForAdapterPosition(1).itemView.performClick();
        ContactUserShowActivity contact = Robolectric.buildActivity(ContactUserShowActivity.class,
                shadowOf(door).getNextStartedActivity()).setup().get();
        // Waits until the contact page's intent carries the DATAS extra before its chat button is
        // used.
        waitFor(() -> contact.getIntent().hasExtra("com.dc.parent.key.DATAS"));

        contact.findViewById(R.id.contact_personal_chat).performClick();
        idle();
        Intent open = shadowOf(contact).getNextStartedActivity();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, open).setup().get();
        assertEquals("陈刚", room.getSupportActionBar().getTitle().toString());
        ((EditText) room.findViewById(R.id.chat_input_text)).setText("陈老师好");
        room.findViewById(R.id.chat_input_send).performClick();
        idle();
        // The last message the teacher's client received must belong to the room's conversation
        // and decode to the typed text.
        AVIMTextMessage received = (AVIMTextMessage) teacherReceived.get(teacherReceived.size() - 1);
        assertEquals(open.getStringExtra(CONVERSATION_ID), received.getConversationId());
        assertEquals("陈老师好", ChatMessageUtils.contentBase64Decode(received.getText()));

        // A second tap must start a room for the same conversation instead of creating another
        // one.
        contact.findViewById(R.id.contact_personal_chat).performClick();
        idle();
        assertEquals(open.getStringExtra(CONVERSATION_ID), shadowOf(contact).getNextStartedActivity().getStringExtra(CONVERSATION_ID));
    }
}
