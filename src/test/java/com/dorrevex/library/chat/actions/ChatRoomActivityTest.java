/*
 * Runs ChatRoomActivity against a parent IM client and a teacher's client in the same process.
 * openTheRoom opens the parent client, opens the teacher's client with a handler that records what
 * it receives, creates a conversation from the parent to the teacher, and starts the room on it
 * with the peer described in a ChatUser extra. The tests then type, pick smileys, record voice,
 * pick pictures or places, place calls and receive messages. They check what reaches
 * teacherReceived and what the room's list, the message table read through MessageDao, toasts,
 * dialogs and notifications show. The main looper is pumped with idle() after each step, because
 * callbacks and deliveries are queued on it.
 */
package com.dorrevex.library.chat.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.config.IdResources;
import app.db.dao.MessageDao;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dorrevex.dc.parent.actions.DcDoorActivity;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.util.ParseText;
import com.dorrevex.library.chat.R;
import com.dorrevex.library.chat.entity.ChatUser;
import com.dorrevex.library.chat.utils.ChatMessageUtils;
import com.dorrevex.library.chat.utils.ChatUtils;
import com.dorrevex.library.chat.views.ImageBrowseDialog;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A parent chats with a teacher whose client runs beside the app's own. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    /**
     * Filled by the handler that openTeacher registers, in arrival order. Tests index it from 0.
     */
    private final List<AVIMMessage> teacherReceived = new ArrayList<>();
    private AVIMClient teacher;
    private AVIMConversation conversation;
    private ChatRoomActivity room;
    private ActivityController<ChatRoomActivity> roomController;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a teacher's client beside the app's own; what it receives goes into the list. */
    static void openTeacher(final AVIMClient teacher, final List<AVIMMessage> received) {
        // The open callback ignores its result. The idle() at the end of this method runs the
        // queued callbacks, so the client is ready when the method returns.
        teacher.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
            }
        });
        // The handler is registered for every AVIMMessage but keeps only those delivered to this
        // teacher's client, compared by reference. Messages delivered to the parent client are
        // therefore not recorded.
        AVIMMessageManager.registerMessageHandler(AVIMMessage.class, new AVIMMessageHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation in, AVIMClient client) {
                if (client == teacher) {
                    received.add(message);
                }
            }
        });
        idle();
    }

    @Before
    public void openTheRoom() {
        // Opens the parent's client under the fixed id parent-client. The conversation below is
        // created through the client ChatClientHolder returns.
        ChatMessageUtils.openChatClient("parent-client");
        teacher = AVIMClient.getInstance("teacher-client");
        openTeacher(teacher, teacherReceived);
        ChatClientHolder.getAVIMClient().createConversation(Collections.singletonList("teacher-client"), "chat", null,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation created, AVIMException e) {
                        conversation = created;
                    }
                });
        // Runs the creation callback. Until this idle(), conversation is still null.
        idle();

        ChatUser peer = new ChatUser();
        peer.fromUserId = "parent-client";
        peer.fromUserName = "张三家长";
        peer.toUserId = "teacher-client";
        peer.toUserName = "王老师";
        // The room gets the existing conversation with IS_NEW_CONVERSATION false, and a ChatUser
        // whose toUserName the tests later expect as the action bar title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("com.dorrevex.library.chat.key.CONVERSATION_ID", conversation.getConversationId())
                .putExtra("com.dorrevex.library.chat.key.IS_NEW_CONVERSATION", false)
                .putExtra("com.dorrevex.library.chat.key.CHAT_USER", peer);
        roomController = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        room = roomController.get();
    }

    /** The device's microphone: what MediaRecorder records lands in its output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * After the normal stop, writes seven bytes to the recorder's output path. The voice file
         * that gets sent therefore has a known length of 7.
         */
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0x3c});
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Depth-first search for the first view of the given type. The view itself is checked before
     * its children, and a view that is not a ViewGroup never enters the loop. Returns null when
     * nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first page of a panel's grid, once the panel is laid out. */
    private static GridView firstPage(ChatRoomActivity in, int panel) {
        View grid = in.findViewById(panel);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 400);
        return find(grid, GridView.class);
    }

    private static String latestToast() {
        // Reads the latest toast's text through its view, which this cast takes to be a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    @Config(shadows = Microphone.class)
    public void smileysAndAVoiceNoteReachTheTeacher() {
        EditText input = (EditText) room.findViewById(R.id.chat_input_text);
        input.setText("好的");
        // Puts the cursor after the two typed characters, where smileys are inserted.
        input.setSelection(2);
        room.findViewById(R.id.chat_input_emotion).performClick();
        GridView smileys = firstPage(room, R.id.chat_emotion_container);
        // Cell 3 and then cell 0 add two smileys at the cursor. After the delete, only [smiley_3]
        // must remain.
        smileys.performItemClick(null, 3, 3);
        smileys.performItemClick(null, 0, 0);
        smileys.performItemClick(null, 20, 20); // the delete key takes the whole last smiley
        assertEquals("好的[smiley_3]", input.getText().toString());
        room.findViewById(R.id.chat_input_send).performClick();
        idle();
        // The sent text is Base64-encoded, and decoding it must give exactly the edited input.
        assertEquals("好的[smiley_3]", ChatMessageUtils.contentBase64Decode(((AVIMTextMessage) teacherReceived.get(0)).getText()));

        // without the microphone permission the voice panel is refused
        View voiceButton = room.findViewById(R.id.chat_input_voice);
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The denied result is handed to the room directly, as if the system dialog had been
        // answered. The room must then show the permission toast.
        room.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(room.getString(R.string.chat_audio_permission_message), latestToast());

        // Once the permission is granted, the same press must open the voice panel.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_voice_container).getVisibility());
        View hold = room.findViewById(R.id.chat_input_voice_state);
        // Pressing and releasing the hold button records and sends one voice note. The Microphone
        // shadow writes its bytes when the recorder stops.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();

        // Index 1, because the smiley text arrived first.
        AVIMAudioMessage voice = (AVIMAudioMessage) teacherReceived.get(1);
        assertTrue(voice.getFileUrl().endsWith(".amr"));
        // 7 is the number of bytes the Microphone shadow writes, which ties the sent file to the
        // recording.
        assertEquals(7, new File(voice.getFileUrl()).length());
        // The conversation's row in the message table shows a fixed voice-note summary instead of
        // message content.
        assertEquals("发送一条语音", new MessageDao(room).queryByMessageId(conversation.getConversationId()).content);
    }

    @Test
    public void aPickedPictureIsSentAndOpensLarge() throws IOException {
        // A 40 by 30 PNG in the public pictures folder is the picture the album dialog is expected
        // to list first.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, "class.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // All three permissions are granted, so neither the camera nor the storage path stops at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        room.findViewById(R.id.chat_input_plus).performClick();
        // Cell 0 of the function grid opens a dialog. Its item 1, per the inline note, leads to
        // the album.
        firstPage(room, R.id.chat_multifunction_container).performItemClick(null, 0, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // the album
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The album dialog's GridView lists the pictures. Item 0 is picked, and the positive
        // button confirms the pick.
        find(picker.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        AVIMImageMessage image = (AVIMImageMessage) teacherReceived.get(0);
        // The image message carries the local file path as its URL.
        assertEquals(photo.getAbsolutePath(), image.getFileUrl());

        RecyclerView list = (RecyclerView) room.findViewById(R.id.chat_tally_book);
        // measure(0, 0) passes unspecified specs. The layout at 480 by 800 then binds the first
        // row so it can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.chat_image_item_image).performClick();
        idle();
        // Tapping the image must show an ImageBrowseDialog under the tag image.single.dialog.
        assertTrue(room.getSupportFragmentManager().findFragmentByTag("image.single.dialog") instanceof ImageBrowseDialog);

        // a selector with nobody to hand the picture to picks it and sends nothing
        ChatUtils.showPhotoSelector(room, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        find(again.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Still one message: only the first pick reached the teacher.
        assertEquals(1, teacherReceived.size());
    }

    @Test
    public void thePhoneCellCallsAPeerWithANumber() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Cell 3 is the phone cell. The peer has no phone number yet, so only the empty-number
        // toast appears.
        firstPage(room, R.id.chat_multifunction_container).performItemClick(null, 3, 3);
        idle();
        assertEquals(room.getString(R.string.chat_message_tel_empty), latestToast());

        ChatUser peer = room.getIntent().getParcelableExtra("com.dorrevex.library.chat.key.CHAT_USER");
        peer.phone = "13900000002";
        // Builds a new room from a copy of the intent with the phone set. The first room is left
        // as it was.
        room = Robolectric.buildActivity(ChatRoomActivity.class,
                new Intent(room.getIntent()).putExtra("com.dorrevex.library.chat.key.CHAT_USER", peer)).setup().get();
        firstPage(room, R.id.chat_multifunction_container).performItemClick(null, 3, 3);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog must start an ACTION_CALL whose tel: URI is built from the peer's
        // number.
        Intent call = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
    }

    @Test
    public void aMessageWhileTheAppIsClosedNotifiesAndTheTapOpensTheRoom() throws Exception {
        // The room is destroyed, so the incoming answer can only surface as a notification.
        roomController.pause().stop().destroy();
        AVIMTextMessage answer = new AVIMTextMessage();
        answer.setText(ChatMessageUtils.contentBase64Encode("收到"));
        answer.setAttrs(Collections.<String, Object>singletonMap("com.dorrevex.library.chat.key.CHAT_USER",
                "{\"fromUserId\":\"teacher-client\",\"fromUserName\":\"王老师\",\"toUserId\":\"parent-client\",\"toUserName\":\"张三家长\"}"));
        // The answer travels from the teacher's side of the same conversation.
        teacher.getConversation(conversation.getConversationId()).sendMessage(answer, 1, null);
        idle();

        NotificationManager manager = (NotificationManager) room.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by the conversation id's hashCode.
        Notification notification = shadowOf(manager).getNotification(conversation.getConversationId().hashCode());
        ChatRoomActivity opened = Robolectric.buildActivity(ChatRoomActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        idle();
        assertEquals("王老师", opened.getSupportActionBar().getTitle().toString());
        // Opening the room from the notification tap must cancel that notification.
        assertNull(shadowOf(manager).getNotification(conversation.getConversationId().hashCode()));
        RecyclerView list = (RecyclerView) opened.findViewById(R.id.chat_tally_book);
        // One received message, plus the row that loads older history.
        assertEquals(1 + 1, list.getAdapter().getItemCount());

        // back leads to the main screen, whose resume opens the parent's own chat client
        SchoolServer.start(SchoolServer.PORT);
        // The finally block stops the server even when an assertion fails.
        try {
            ParentApiService api = new ParentApiService(RuntimeEnvironment.getApplication());
            api.setOnResponseResultListener(new BaseService.SimpleResponseListener<>());
            api.execLogin("login", "13800000001", "123456");
            // Polls up to 200 times, 50 ms apart, until login has stored the current user.
            for (int i = 0; i < 200 && UserEntity.getCurrentUserResult() == null; i++) {
                idle();
                Thread.sleep(50);
            }
            // The home button must lead to DcDoorActivity, which is started next.
            shadowOf(opened).clickMenuItem(android.R.id.home);
            Intent main = shadowOf(opened).getNextStartedActivity();
            assertEquals(DcDoorActivity.class.getName(), main.getComponent().getClassName());
            Robolectric.buildActivity(DcDoorActivity.class, main).setup();
            idle();
            UserEntity user = UserEntity.getCurrentUserResult();
            // After the main screen resumes, the holder's client id must be the MD5 of the user's
            // id plus name, no longer parent-client.
            assertEquals(ParseText.encodeByMD5(user.id + user.xm), ChatClientHolder.getAVIMClient().getClientId());
        } finally {
            SchoolServer.stop();
        }
    }

    @Test
    public void aTypedMessageReachesTheTeachersClient() {
        // The title comes from toUserName of the ChatUser extra.
        assertEquals("王老师", room.getSupportActionBar().getTitle().toString());

        ((EditText) room.findViewById(R.id.chat_input_text)).setText("明天几点放学？");
        // performClick returns true only when a click listener is attached to the send button.
        assertTrue(room.findViewById(R.id.chat_input_send).performClick());
        idle();

        assertEquals(1, teacherReceived.size());
        AVIMTextMessage message = (AVIMTextMessage) teacherReceived.get(0);
        assertEquals(conversation.getConversationId(), message.getConversationId());
        assertEquals("parent-client", message.getFrom());
        assertEquals("明天几点放学？", ChatMessageUtils.contentBase64Decode(message.getText()));
        // The CHAT_USER attribute is JSON, which Gson reads back into a ChatUser.
        ChatUser sender = new Gson().fromJson(
                message.getAttrs().get("com.dorrevex.library.chat.key.CHAT_USER").toString(), ChatUser.class);
        assertEquals("张三家长", sender.fromUserName);
        // A message id must be set once the send has completed.
        assertNotNull(message.getMessageId());
        // The input field is cleared after a send.
        assertEquals("", ((EditText) room.findViewById(R.id.chat_input_text)).getText().toString());

        // the message list keeps one row per conversation, titled with the peer
        PushMessage row = new MessageDao(room).queryByMessageId(conversation.getConversationId());
        // The row is titled with the peer's name and holds the plain, decoded text.
        assertEquals("王老师", row.title);
        assertEquals("明天几点放学？", row.content);
    }

    @Test
    public void aMessageThatCannotGoOutLeavesTheListAndSaysSo() {
        // A room on a conversation id that does not exist, so sending from it fails.
        ChatRoomActivity elsewhere = Robolectric.buildActivity(ChatRoomActivity.class, new Intent(room.getIntent())
                .putExtra("com.dorrevex.library.chat.key.CONVERSATION_ID", "no-such-conversation")).setup().get();
        idle();
        RecyclerView list = (RecyclerView) elsewhere.findViewById(R.id.chat_tally_book);
        int shown = list.getAdapter().getItemCount();
        ((EditText) elsewhere.findViewById(R.id.chat_input_text)).setText("在吗？");
        elsewhere.findViewById(R.id.chat_input_send).performClick();
        idle();

        // The failed message is taken out of the list again, leaving the count as before, and a
        // send-error toast appears.
        assertEquals(shown, list.getAdapter().getItemCount());
        assertEquals(elsewhere.getString(R.string.chat_message_send_error), latestToast());
        assertTrue(teacherReceived.isEmpty());
    }

    @Test
    public void theTeachersAnswerShowsInTheRoom() {
        AVIMTextMessage answer = new AVIMTextMessage();
        answer.setText(ChatMessageUtils.contentBase64Encode("四点半"));
        // This CHAT_USER has no toUserId, yet the answer must still be stored and shown.
        answer.setAttrs(Collections.<String, Object>singletonMap("com.dorrevex.library.chat.key.CHAT_USER",
                "{\"fromUserId\":\"teacher-client\",\"fromUserName\":\"王老师\",\"toUserName\":\"张三家长\"}"));
        teacher.getConversation(conversation.getConversationId()).sendMessage(answer, 1, null);
        idle();

        // kept from the parent's side: titled with the teacher, unread
        PushMessage row = new MessageDao(room).queryByMessageId(conversation.getConversationId());
        assertEquals("王老师", row.title);
        assertEquals("四点半", row.content);
        // State 0 marks the row as unread, the same value the badge counts in MessageAdapterTest.
        assertEquals(0, row.state);

        RecyclerView list = (RecyclerView) room.findViewById(R.id.chat_tally_book);
        // Only the answer is in the list, and row 0 shows its decoded text.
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
        // The room starts the location picker for a result. The same intent is used below to
        // deliver that result back.
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;

        ChatLocationActivity picker = Robolectric.buildActivity(ChatLocationActivity.class, pick).setup().get();
        idle();
        // The send menu item must finish the picker with RESULT_OK. receiveResult then hands the
        // picker's result intent to the room.
        shadowOf(picker).clickMenuItem(IdResources.actionbar_item_send_location);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();

        AVIMLocationMessage message = (AVIMLocationMessage) teacherReceived.get(0);
        // The coordinates are checked to within 1e-6 of what the picker returned.
        assertEquals(34.7466, message.getLocation().getLatitude(), 1e-6);
        assertEquals(113.6254, message.getLocation().getLongitude(), 1e-6);
        // The text holds the coordinates with six decimals, twice, joined by a plus sign.
        assertEquals("34.746600,113.625400+34.746600,113.625400", message.getText());

        RecyclerView list = (RecyclerView) room.findViewById(R.id.chat_tally_book);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.chat_location_item_container).performClick();
        ChatLocationShowActivity shown = Robolectric.buildActivity(ChatLocationShowActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        // The show page puts the two halves on separate lines, with a newline where the plus sign
        // was.
        assertEquals("34.746600,113.625400\n34.746600,113.625400",
                ((TextView) shown.findViewById(IdResources.localtion_show_address)).getText().toString());

        // a device with no map app to navigate with says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shown.findViewById(IdResources.localtion_show_navigation).performClick();
        assertEquals(shown.getString(R.string.chat_location_navigation_error), latestToast());
    }

    @Test
    public void reopeningTheRoomShowsTheLastMessageAndLoadsOlderOnes() {
        AVIMConversation teachersSide = teacher.getConversation(conversation.getConversationId());
        // The teacher sends 22 texts without a CHAT_USER attribute.
        for (int i = 1; i <= 22; i++) {
            AVIMTextMessage text = new AVIMTextMessage();
            text.setText(ChatMessageUtils.contentBase64Encode("消息" + i));
            teachersSide.sendMessage(text, 1, null);
        }
        idle();
        // The room is finished, and a new one is built on a copy of the same intent.
        room.finish();
        Intent again = new Intent(room.getIntent());
        room = Robolectric.buildActivity(ChatRoomActivity.class, again).setup().get();
        idle();

        RecyclerView list = (RecyclerView) room.findViewById(R.id.chat_tally_book);
        // Only the latest message is shown, below the history row at index 0.
        assertEquals(1 + 1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.chat_item_history_message).performClick();
        idle();
        // Loading older messages brings the count to 1 + 21.
        assertEquals(1 + 21, list.getAdapter().getItemCount());
    }
}
