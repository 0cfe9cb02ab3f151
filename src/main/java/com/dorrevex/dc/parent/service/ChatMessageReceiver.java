/*
 * Turns chat messages delivered in broadcasts into message-list records and notifications.
 * onReceive takes the typed message from the Intent; for text, image, audio and location types it
 * reads the chat user from the message attributes and builds a one-line summary, while file and
 * other types leave the user null so nothing further happens. A received message gets a mirrored
 * user, a notification only when the chat room is closed and the app is not running, and is then
 * saved; a sent message is saved with the user unchanged. saveChatMessage keeps one record per
 * conversation and broadcasts the refresh action AppPushMessageReceiver also sends.
 */
package com.dorrevex.dc.parent.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.db.dao.MessageDao;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.google.gson.Gson;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.BaseApplication;
import com.dorrevex.dc.parent.actions.DcDoorActivity;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.util.AppUtils;
import com.dorrevex.dc.parent.util.NotificationHelper;
import com.dorrevex.dc.parent.util.ParseText;
import com.dorrevex.library.chat.actions.ChatRoomActivity;
import com.dorrevex.library.chat.entity.ChatUser;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

import java.util.ArrayList;
import java.util.Map;

public class ChatMessageReceiver extends DaemonReceiverBase {

    /**
     * 从属性中获取聊天用户信息
     */
    private ChatUser parseChatUser(Map<String, Object> attrs) {
        // Stays null when the attributes lack the chat-user key, and onReceive then skips
        // notifying and saving.
        ChatUser chatUser = null;
        if (attrs.containsKey("com.dorrevex.library.chat.key.CHAT_USER")) {
            String chatUserSrc = attrs.get("com.dorrevex.library.chat.key.CHAT_USER").toString();
            // The attribute value is turned into a string and parsed by Gson as a JSON ChatUser.
            chatUser = new Gson().fromJson(chatUserSrc, ChatUser.class);
        }
        return chatUser;
    }

    /**
     * 保存聊天消息记录
     */
    private void saveChatMessage(Context context, AVIMTypedMessage cMsg, ChatUser chatUser, String msgString) {
        PushMessage message = new PushMessage();
        // Filed under the logged-in parent, whose id the messages tab lists by.
        UserEntity user = UserEntity.getCurrentUserResult();
        message.mobileClientUserId = user != null ? user.id : null;
        message.type = cMsg.getMessageType();
        // For received messages the caller passes the mirrored user, so toUserName is the other
        // party; for sent ones it is the recipient.
        message.title = chatUser.toUserName;
        // The app key is the MD5 of the base request URL, tying the record to the current server.
        message.mobileClientAppKey = ParseText.encodeByMD5(NetworkRequester.getBaseRequestUrl());

        message.content = msgString;
        // The conversation id doubles as the message id, which is what the lookup below uses to
        // find an existing row.
        message.messageId = cMsg.getConversationId();
        message.publishDate = cMsg.getTimestamp();
        // 自己发出的消息为1（已读），收到的消息为0（未读）
        message.state = cMsg.getFrom()
                .equals(BaseApplication.getAVIMClient().getClientId())
                ? 1
                : 0;
        message.source = "手机客户端";
        message.attachment = chatUser;

        MessageDao dao = new MessageDao(context);
        // Upsert by conversation: an existing row is overwritten in place under its localId, so
        // the list shows one entry per conversation with its latest summary.
        PushMessage existItem = dao.queryByMessageId(cMsg.getConversationId());
        if (existItem != null) {
            dao.update(existItem.localId, message);
        } else {
            dao.insert(message);
        }

        // 聊天消息刷新更新广播
        Intent notifyIntent = new Intent("com.dorrevex.dc.parent.ACTION_ONNEW_PUSHMESSAGE");
        notifyIntent.putExtra("com.dc.parent.key.DATAS", message);
        // Same action and extra key as AppPushMessageReceiver, so one listener refreshes the list
        // for both push and chat messages.
        context.sendBroadcast(notifyIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AVIMTypedMessage cMsg = intent.getParcelableExtra("com.dorrevex.parent.library.chat.KEY_EXTRA_DATA");
        ChatUser chatUser = null;

        String msgString = "";
        // Only the text, image, audio and location cases set chatUser; a file message or an
        // unknown type leaves it null and no later step runs.
        switch (cMsg.getMessageType())
        {
            case -6:    // 文件消息
                break;
            case -1:    // 文本消息
                AVIMTextMessage textMessage = (AVIMTextMessage) cMsg;
                Map<String, Object> attrs = textMessage.getAttrs();
                chatUser = parseChatUser(attrs);
                // The text body arrives Base64-encoded and is decoded to plain text for the
                // summary.
                msgString = ChatMessageUtils.contentBase64Decode(textMessage.getText());
                break;
            case -2:    // 图片消息
                AVIMImageMessage imageMessage = (AVIMImageMessage) cMsg;
                attrs = imageMessage.getAttrs();
                chatUser = parseChatUser(attrs);
                // Comparing the sender with this client's id picks the wording: a sent phrase for
                // own messages, a received phrase otherwise.
                if (cMsg.getFrom().equals(BaseApplication.getAVIMClient().getClientId())) {
                    msgString = "发送一张图片";
                } else {
                    msgString = "发来一张图片";
                }
                break;
            case -3:    // 语音消息
                AVIMAudioMessage audioMessage = (AVIMAudioMessage) cMsg;
                attrs = audioMessage.getAttrs();
                chatUser = parseChatUser(attrs);
                if (cMsg.getFrom().equals(BaseApplication.getAVIMClient().getClientId())) {
                    msgString = "发送一条语音";
                } else {
                    msgString = "发来一条语音";
                }
                break;
            case -5:    // 位置消息
                AVIMLocationMessage locationMessage = (AVIMLocationMessage) cMsg;
                attrs = locationMessage.getAttrs();
                chatUser = parseChatUser(attrs);
                if (cMsg.getFrom().equals(BaseApplication.getAVIMClient().getClientId())) {
                    msgString = "发送一个位置信息";
                } else {
                    msgString = "发来一个位置信息";
                }
                break;
            default:
                break;
        }
        String action = intent.getAction();
        if (action.equals("com.dorrevex.parent.chat.CHAT_ACTION_RECEIVER_NEW_MESSAGE") && null != chatUser) {
            // 以接收方视角复制聊天用户实体（交换双方信息）
            ChatUser cuser = new ChatUser();
            // Example: a user record from A to B becomes from B to A here, so toUserId is A and
            // toUserName is A's name.
            cuser.toUserId = chatUser.fromUserId;
            cuser.extra = chatUser.extra;
            cuser.fromUserName = chatUser.toUserName;
            cuser.toUserAvatar = chatUser.fromUserAvatar;
            cuser.fromUserAvatar = chatUser.toUserAvatar;
            cuser.fromUserId = chatUser.toUserId;
            cuser.toUserName = chatUser.fromUserName;

            // 聊天室未打开且应用未运行时，发送通知消息
            if (!ChatMessageUtils.getChatRoomIsOpening(context)
                    && !AppUtils.getAppIsRuning(context)) {
                // The intent reopens this existing conversation with the mirrored user and marks
                // that it came from a notification click.
                Intent openChatRoomIntent = new Intent(context, ChatRoomActivity.class);
                openChatRoomIntent.putExtra("com.dorrevex.library.chat.key.CONVERSATION_ID", cMsg.getConversationId());
                openChatRoomIntent.putExtra("com.dorrevex.library.chat.key.IS_NEW_CONVERSATION", false);
                openChatRoomIntent.putExtra("com.dorrevex.library.chat.key.CHAT_USER", cuser);
                openChatRoomIntent.putExtra("com.dorrevex.library.chat.key.KEY_NOTIFY_CLICK", true);
                openChatRoomIntent.putExtra("com.dorrevex.library.chat.key.KEY_NEW_ACTIVITY_NAME", DcDoorActivity.class.getName());
                openChatRoomIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The request code is the conversation's (as the notification id below), so each
                // conversation's notification keeps its own extras; FLAG_UPDATE_CURRENT refreshes them.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        cMsg.getConversationId().hashCode(),
                        openChatRoomIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                String notifyTitle = cuser.toUserName;
                // Using the conversation hash as notification id means a new message in the same
                // conversation replaces its earlier notification rather than adding another.
                int notifyId = cMsg.getConversationId().hashCode();

                NotificationHelper notificationHelper = new NotificationHelper(context, notifyId);
                // The mailbox-style list holds only the current summary.
                ArrayList<String> messages = new ArrayList<String>();
                messages.add(msgString);
                notificationHelper.notify_mailbox(
                        pendingIntent,
                        R.drawable.actionbar_logo,
                        R.drawable.icon_message,
                        messages,
                        "您收到一跳新消息",
                        notifyTitle,
                        msgString,
                        true, true, true);
            }

            // 保存聊天消息
            saveChatMessage(context, cMsg, cuser, msgString);
        }
        // 记录自己发送的消息
        if (action.equals("com.dorrevex.parent.chat.CHAT_ACTION_SEND_NEW_MESSAGE") && null != chatUser) {
            // Own messages keep the user as sent, so the saved title is the recipient's name.
            saveChatMessage(context, cMsg, chatUser, msgString);
        }
    }
}
