/*
 * Stores and reads push messages in the message table, scoped to a user and to the server
 * currently selected in the default SharedPreferences. Every method opens its own database handle
 * from the inherited helper and closes it before returning, so no connection is held between
 * calls. insert fills the 'id' column from the server key (default "-1"), and the list queries and
 * both queryByMessageID lookups filter on that same value. The delete, update, state and
 * queryByMessageId methods ignore it and match by local _id or by message ID. Messages with a
 * negative type also carry a ChatUser, written as JSON into m_chat_user and parsed back on read.
 */
package app.db.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.dorrevex.library.chat.entity.ChatUser;
import app.db.DatabaseHelper;

import com.google.gson.Gson;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.entitys.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息的数据库操作
 */
public class MessageDao extends DatabaseHelper {

    /**
     * Used only for the ChatUser JSON in m_chat_user, which applies to rows with a negative type.
     */
    private final Gson gson = new Gson();
    /**
     * 消息的数据库操作
     * @param context 上下文
     */
    public MessageDao(Context context) {
        // The database file is not opened here; it is created or upgraded on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context);
    }

    /**
     * 删除一个消息
     * @param localId 本地编号
     * @return 删除的行数
     */
    public int deleteMessage(int localId) {

        SQLiteDatabase db = getWritableDatabase();
        // Matches the local _id only, so the result is 1 when that row exists and 0 otherwise.
        int ret = db.delete(TABLE_MESSAGE, TABLE_ID + "=?", new String[]{String.valueOf(localId)});
        db.close();
        return ret;
    }

    /**
     * 删除一个消息
     * @param userId 用户的ID
     * @param msgId 消息编号
     * @return 删除的行数
     */
    public int deleteMessage(String userId, String msgId) {

        SQLiteDatabase db = getWritableDatabase();
        // Matches every row of that user with that message ID, whatever server it was stored
        // under, and counts all of them in the result.
        int ret = db.delete(TABLE_MESSAGE, MESSAGE_MOBILE_CLIENT_USERID + "=? AND " + MESSAGE_MSGID + "=?", new String[]{userId, msgId});
        db.close();
        return ret;
    }

    /**
     * 删除多个消息
     * @param messages 消息列表
     */
    public void deleteMessages(List<PushMessage> messages) {
        SQLiteDatabase db = getWritableDatabase();
        // All deletes run in one transaction and are committed together. Only each message's
        // localId is used, and an empty list commits nothing.
        db.beginTransaction();

        for (PushMessage message : messages) {
            db.execSQL("DELETE FROM " + TABLE_MESSAGE + " WHERE " + TABLE_ID + "=?", new String[]{String.valueOf(message.localId)});
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 根据用户ID查询用户的所有消息
     * @param userID 用户ID
     * @return 用户的消息列表
     */
    public ArrayList<PushMessage> queryByAllMessage(String userID) {

        //消息列表
        ArrayList<PushMessage> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        // The stored server key picks which server's rows are returned. With no key stored, the
        // default "-1" matches only rows that insert wrote while no key was set.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        final String serverID = preferences.getString("com.common.library.config.ip.primarykey", "-1");

        //按时间先后顺序降序排序
        Cursor cursor = db.query(TABLE_MESSAGE, null,
                MESSAGE_MOBILE_CLIENT_USERID + "=? AND "+ ADD_PARAM + "=?",
                new String[]{userID, serverID}, null, null, MESSAGE_PUBLISHDATE + " DESC");

        // Column indexes are looked up once before the loop, since every row of this cursor has
        // the same column layout.
        final int stateIndex = cursor.getColumnIndex(MESSAGE_STATE);
        final int localIdIndex = cursor.getColumnIndex(TABLE_ID);

        final int msgIndex = cursor.getColumnIndex(MESSAGE_CONTENT);
        final int producerTypeIndex = cursor.getColumnIndex(MESSAGE_PRODUCE_TYPE);
        final int msgIDIndex = cursor.getColumnIndex(MESSAGE_MSGID);
        final int publishIndex = cursor.getColumnIndex(MESSAGE_PUBLISHDATE);
        final int sourceIndex = cursor.getColumnIndex(MESSAGE_SOURCE);
        final int targetIndex = cursor.getColumnIndex(MESSAGE_TARGET);
        final int titleIndex = cursor.getColumnIndex(MESSAGE_TITLE);
        final int typeIndex = cursor.getColumnIndex(MESSAGE_TYPE);
        final int urlIndex = cursor.getColumnIndex(MESSAGE_URL);
        final int userIDIndex = cursor.getColumnIndex(MESSAGE_MOBILE_CLIENT_USERID);
        final int appKeyIndex = cursor.getColumnIndex(MESSAGE_MOBILE_CLIENT_APPKEY);
        final int parentIndex = cursor.getColumnIndex(MESSAGE_PARENT_URL);
        // Resolved for every row but read only for negative message types.
        int chatUserIndex = cursor.getColumnIndex(MESSAGE_CHAT_USER);
        //遍历
        while (cursor.moveToNext()) {
            PushMessage message = new PushMessage();

            // state and localId come back as ints. localId is the _id that deleteMessage(int),
            // update, updateState and the batch methods take.
            message.state = cursor.getInt(stateIndex);
            message.localId = cursor.getInt(localIdIndex);

            message.mobileClientAppKey = cursor.getString(appKeyIndex);
            message.content = cursor.getString(msgIndex);
            message.produceType = cursor.getInt(producerTypeIndex);
            message.messageId = cursor.getString(msgIDIndex);
            // publishDate is read back as a long, matching the long that insert writes.
            message.publishDate = cursor.getLong(publishIndex);
            message.source = cursor.getString(sourceIndex);
            message.target = cursor.getString(targetIndex);
            message.title = cursor.getString(titleIndex);
            message.type = cursor.getInt(typeIndex);
            message.url = cursor.getString(urlIndex);
            message.mobileClientUserId = cursor.getString(userIDIndex);
            message.parentUrl = cursor.getString(parentIndex);

            //特殊处理聊天消息
            if (message.type < 0) {
                // When m_chat_user is NULL, getString returns null and Gson returns null for it,
                // so attachment ends up null. Rows with a non-negative type never touch
                // attachment.
                message.attachment = gson.fromJson(cursor.getString(chatUserIndex), ChatUser.class);
            }
            // The list keeps the cursor order, newest publish value first, as requested by the
            // DESC ordering in the query.
            list.add(message);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 查询用户的所有未读消息
     * @param userID 用户ID
     * @return 消息列表
     */
    public ArrayList<PushMessage> queryByAllUnreadMessage(String userID) {

        //消息列表
        ArrayList<PushMessage> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Reads the same server key as queryByAllMessage, so both lists cover the same server.
        final String serverID = preferences.getString("com.common.library.config.ip.primarykey", "-1");

        //按时间先后顺序降序排序
        Cursor cursor = db.query(TABLE_MESSAGE, null,
                MESSAGE_MOBILE_CLIENT_USERID + "=? AND "+ ADD_PARAM + "=? AND " + MESSAGE_STATE + "=?",
                new String[]{userID, serverID, String.valueOf(0)}, null, null, MESSAGE_PUBLISHDATE + " DESC");

        // Same filter as queryByAllMessage plus state = 0, so only rows whose state is still 0 are
        // returned. The 0 is bound as a string, which SQLite converts for comparison against the
        // INTEGER column.
        final int stateIndex = cursor.getColumnIndex(MESSAGE_STATE);
        final int localIdIndex = cursor.getColumnIndex(TABLE_ID);

        final int msgIndex = cursor.getColumnIndex(MESSAGE_CONTENT);
        final int producerTypeIndex = cursor.getColumnIndex(MESSAGE_PRODUCE_TYPE);
        final int msgIDIndex = cursor.getColumnIndex(MESSAGE_MSGID);
        final int publishIndex = cursor.getColumnIndex(MESSAGE_PUBLISHDATE);
        final int sourceIndex = cursor.getColumnIndex(MESSAGE_SOURCE);
        final int targetIndex = cursor.getColumnIndex(MESSAGE_TARGET);
        final int titleIndex = cursor.getColumnIndex(MESSAGE_TITLE);
        final int typeIndex = cursor.getColumnIndex(MESSAGE_TYPE);
        final int urlIndex = cursor.getColumnIndex(MESSAGE_URL);
        final int userIDIndex = cursor.getColumnIndex(MESSAGE_MOBILE_CLIENT_USERID);
        final int appKeyIndex = cursor.getColumnIndex(MESSAGE_MOBILE_CLIENT_APPKEY);
        final int parentIndex = cursor.getColumnIndex(MESSAGE_PARENT_URL);
        int chatUserIndex = cursor.getColumnIndex(MESSAGE_CHAT_USER);

        //遍历
        while (cursor.moveToNext()) {
            // Each row is mapped field by field exactly as in queryByAllMessage.
            PushMessage message = new PushMessage();

            message.state = cursor.getInt(stateIndex);
            message.localId = cursor.getInt(localIdIndex);

            message.mobileClientAppKey = cursor.getString(appKeyIndex);
            message.content = cursor.getString(msgIndex);
            message.produceType = cursor.getInt(producerTypeIndex);
            message.messageId = cursor.getString(msgIDIndex);
            message.publishDate = cursor.getLong(publishIndex);
            message.source = cursor.getString(sourceIndex);
            message.target = cursor.getString(targetIndex);
            message.title = cursor.getString(titleIndex);
            message.type = cursor.getInt(typeIndex);
            message.url = cursor.getString(urlIndex);
            message.mobileClientUserId = cursor.getString(userIDIndex);
            message.parentUrl = cursor.getString(parentIndex);

            //特殊处理聊天消息
            if (message.type < 0) {
                message.attachment = gson.fromJson(cursor.getString(chatUserIndex), ChatUser.class);
            }
            list.add(message);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 根据MessageID和用户ID查找消息主键
     * @param mobileClientUserId 用户ID
     * @param messageID 消息ID
     * @return 主键
     */
    public int queryByMessageID(String mobileClientUserId, String messageID) {

        // Stays -1 when no row matches.
        int id = -1;
        SQLiteDatabase db = getReadableDatabase();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        final String serverID = preferences.getString("com.common.library.config.ip.primarykey", "-1");

        // Matches user, current server and message ID. The loop keeps overwriting id, so with
        // several matches the last row the cursor yields wins: rows with _id 4 and 9, returned in
        // that order, give 9.
        Cursor cursor = db.query(TABLE_MESSAGE, null,
                MESSAGE_MOBILE_CLIENT_USERID + "=? AND "+ ADD_PARAM + "=? AND " + MESSAGE_MSGID + "=?",
                new String[]{mobileClientUserId, serverID, messageID}, null, null, null);

        int index = cursor.getColumnIndex(TABLE_ID);
        while (cursor.moveToNext()) {
            id = cursor.getInt(index);
        }
        cursor.close();
        db.close();

        return id;
    }

    /**
     * 根据MessageID、用户ID和接收者查找
     * @param mobileClientUserId 用户ID
     * @param messageID 消息ID
     * @param target 接收者
     * @return 消息主键
     */
    public int queryByMessageID(String mobileClientUserId, String messageID, String target) {

        // Same -1 fallback as the two-key overload.
        int id = -1;
        SQLiteDatabase db = getReadableDatabase();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        final String serverID = preferences.getString("com.common.library.config.ip.primarykey", "-1");

        // Adds a target match to the two-key lookup, so a message ID stored for several targets
        // resolves only to the row for this target.
        Cursor cursor = db.query(TABLE_MESSAGE, null,
                MESSAGE_MOBILE_CLIENT_USERID + "=? AND "+ ADD_PARAM + "=? AND " + MESSAGE_MSGID
                        +"=? AND "+MESSAGE_TARGET+"=?",
                new String[]{mobileClientUserId, serverID, messageID, target}, null, null, null);

        int index = cursor.getColumnIndex(TABLE_ID);
        while (cursor.moveToNext()) {
            id = cursor.getInt(index);
        }
        cursor.close();
        db.close();

        return id;
    }

    /**
     * 根据messageID查询消息对象
     * @param messageID 消息ID
     * @return 消息本体
     */
    public PushMessage queryByMessageId(String messageID) {
        SQLiteDatabase db = getReadableDatabase();
        // Searches by message ID alone, across all users and servers, and reads only the first
        // row. The result is null when nothing matches.
        Cursor cursor = db.query(TABLE_MESSAGE, null,
                MESSAGE_MSGID + "=?",
                new String[]{messageID}, null, null, null);

        PushMessage message = null;
        if (cursor.moveToNext()) {
            message = new PushMessage();

            // Indexes are fetched inside the branch because at most one row is read.
            int stateIndex = cursor.getColumnIndex(MESSAGE_STATE);
            int localIdIndex = cursor.getColumnIndex(TABLE_ID);
            int msgIndex = cursor.getColumnIndex(MESSAGE_CONTENT);
            int producerTypeIndex = cursor.getColumnIndex(MESSAGE_PRODUCE_TYPE);
            int msgIDIndex = cursor.getColumnIndex(MESSAGE_MSGID);
            int publishIndex = cursor.getColumnIndex(MESSAGE_PUBLISHDATE);
            int sourceIndex = cursor.getColumnIndex(MESSAGE_SOURCE);
            int targetIndex = cursor.getColumnIndex(MESSAGE_TARGET);
            int titleIndex = cursor.getColumnIndex(MESSAGE_TITLE);
            int typeIndex = cursor.getColumnIndex(MESSAGE_TYPE);
            int urlIndex = cursor.getColumnIndex(MESSAGE_URL);
            int userIDIndex = cursor.getColumnIndex(MESSAGE_MOBILE_CLIENT_USERID);
            int appKeyIndex = cursor.getColumnIndex(MESSAGE_MOBILE_CLIENT_APPKEY);
            int parentIndex = cursor.getColumnIndex(MESSAGE_PARENT_URL);
            int chatUserIndex = cursor.getColumnIndex(MESSAGE_CHAT_USER);

            message.state = cursor.getInt(stateIndex);
            message.localId = cursor.getInt(localIdIndex);

            message.mobileClientAppKey = cursor.getString(appKeyIndex);
            message.content = cursor.getString(msgIndex);
            message.produceType = cursor.getInt(producerTypeIndex);
            message.messageId = cursor.getString(msgIDIndex);
            message.publishDate = cursor.getLong(publishIndex);
            message.source = cursor.getString(sourceIndex);
            message.target = cursor.getString(targetIndex);
            message.title = cursor.getString(titleIndex);
            message.type = cursor.getInt(typeIndex);
            message.url = cursor.getString(urlIndex);
            message.mobileClientUserId = cursor.getString(userIDIndex);
            message.parentUrl = cursor.getString(parentIndex);

            //特殊处理聊天消息
            if (message.type < 0) {
                message.attachment = gson.fromJson(cursor.getString(chatUserIndex), ChatUser.class);
            }
        }
        cursor.close();
        db.close();
        return message;
    }

    /**
     * 插入一条数据并且返回主键ID
     *
     * @param message 数据对象
     * @return 主键ID
     */
    public long insert(PushMessage message) {

        //空数据插入
        if (message == null) {
            // A null message writes nothing. -1 is also what SQLiteDatabase.insert returns when
            // the row cannot be written.
            return -1;
        }

        // values is the buffer inherited from the helper. Clearing it drops keys left from an
        // earlier insert or update on this object, such as m_chat_user from a chat message.
        values.clear();
        values.put(MESSAGE_MSGID, message.messageId);
        values.put(MESSAGE_TITLE, message.title);
        values.put(MESSAGE_CONTENT, message.content);
        values.put(MESSAGE_PRODUCE_TYPE, message.produceType);
        values.put(MESSAGE_SOURCE, message.source);
        values.put(MESSAGE_TARGET, message.target);
        UserEntity user = UserEntity.getCurrentUserResult();

        if (user != null) {
            // When a current user exists and the message has a null or empty user ID, that user's
            // id is written into the message object itself, so the caller sees the filled ID after
            // the call.
            if (message.mobileClientUserId == null || message.mobileClientUserId.length() < 1) {
                message.mobileClientUserId = user.id;
            }
        }

        values.put(MESSAGE_MOBILE_CLIENT_USERID, message.mobileClientUserId);
        values.put(MESSAGE_TYPE, message.type);
        values.put(MESSAGE_MOBILE_CLIENT_APPKEY, message.mobileClientAppKey);
        values.put(MESSAGE_URL, message.url);
        // publishDate is stored from the long field; the list queries sort on this column in
        // descending order.
        values.put(MESSAGE_PUBLISHDATE, message.publishDate);
        values.put(MESSAGE_STATE, message.state);
        values.put(MESSAGE_PARENT_URL, message.parentUrl);

        //写入服务器ID
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The server column takes the key stored at insert time. A message inserted while one
        // server is selected drops out of the list queries once the key changes.
        values.put(ADD_PARAM, preferences.getString("com.common.library.config.ip.primarykey", "-1"));

        //特殊处理聊天消息
        if (message.type < 0) {
            // For negative types the attachment is stored as JSON. For other types m_chat_user is
            // not put and stays NULL in the new row.
            values.put(MESSAGE_CHAT_USER, gson.toJson(message.attachment));
        }

        SQLiteDatabase db = getWritableDatabase();
        // Returns the new _id, or -1 from SQLiteDatabase.insert if the row is not written.
        long id = db.insert(TABLE_MESSAGE, null, values);
        db.close();

        return id;
    }

    /**
     * 根据主键修改消息
     *
     * @param model 消息实体
     * @param id 消息id
     */
    public void update(int id, PushMessage model) {

        SQLiteDatabase db = getWritableDatabase();

        // The server column is never put, and m_chat_user is put only for negative types, so the
        // update leaves those columns as they are in the row. Every other column is overwritten,
        // with NULL where the model field is null.
        values.clear();
        values.put(MESSAGE_MSGID, model.messageId);
        values.put(MESSAGE_TITLE, model.title);
        values.put(MESSAGE_CONTENT, model.content);
        values.put(MESSAGE_PRODUCE_TYPE, model.produceType);
        values.put(MESSAGE_SOURCE, model.source);
        values.put(MESSAGE_TARGET, model.target);
        values.put(MESSAGE_MOBILE_CLIENT_USERID, model.mobileClientUserId);
        values.put(MESSAGE_TYPE, model.type);
        values.put(MESSAGE_MOBILE_CLIENT_APPKEY, model.mobileClientAppKey);
        values.put(MESSAGE_URL, model.url);
        values.put(MESSAGE_PUBLISHDATE, model.publishDate);
        values.put(MESSAGE_STATE, model.state);
        values.put(MESSAGE_PARENT_URL, model.parentUrl);

        //特殊处理聊天消息
        if (model.type < 0) {
            values.put(MESSAGE_CHAT_USER, gson.toJson(model.attachment));
        }

        String whereClause = TABLE_ID + "=?";
        String[] whereArgs = {String.valueOf(id)};
        // The affected-row count is not returned; an id with no row changes nothing.
        db.update(TABLE_MESSAGE, values, whereClause, whereArgs);

        db.close();
    }

    /**
     * 更新状态
     * @param localId 本地编号
     * @param newState 新的状态
     * @return 修改的行数
     */
    public int updateState(int localId, int newState) {
        SQLiteDatabase db = getWritableDatabase();

        values.clear();
        // Only the state column is written, because the buffer was just cleared. Since _id is the
        // primary key, the result is 1 when the row exists and 0 otherwise.
        values.put(MESSAGE_STATE, newState);
        String whereClause = TABLE_ID + "=?";
        String[] whereArgs = {String.valueOf(localId)};
        int ret = db.update(TABLE_MESSAGE, values, whereClause, whereArgs);

        db.close();
        return ret;
    }

    /**
     * 更新多条消息的状态
     * @param messages 消息列表
     * @param newState 新的状态
     */
    public void updateStates(List<PushMessage> messages, int newState) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers all rows, and each message contributes only its localId.
        db.beginTransaction();

        for (PushMessage message : messages) {
            // newState is bound as a string for each row; an empty list commits an empty
            // transaction.
            db.execSQL("UPDATE " + TABLE_MESSAGE + " SET " + MESSAGE_STATE + "=? WHERE " + TABLE_ID + "=?",
                    new String[]{String.valueOf(newState), String.valueOf(message.localId)});
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 根据关键字搜索消息
     * @param keyword 关键字
     * @return 消息列表
     */
    public ArrayList<PushMessage> searchMessages(String keyword) {

        //消息列表
        ArrayList<PushMessage> list = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        // Searches the current user's messages on the chosen server, with no ordering. A null
        // keyword becomes "%null%", '%' and '_' inside the keyword act as wildcards, and SQLite LIKE
        // ignores ASCII case.
        UserEntity user = UserEntity.getCurrentUserResult();
        // Uses the same server key and "-1" default as the other scoped queries, so the search
        // covers the same rows as queryByAllMessage.
        final String serverID = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("com.common.library.config.ip.primarykey", "-1");
        // The user comes from the current user, not from a parameter. Both LIKE placeholders get
        // the same pattern, so a row matches if its title or its content contains the keyword:
        // "ab" becomes "%ab%" and matches content "cab".
        Cursor cursor = db.query(TABLE_MESSAGE, null,
                        MESSAGE_MOBILE_CLIENT_USERID + "=? AND " + ADD_PARAM + "=? AND ("
                        + MESSAGE_TITLE + " LIKE ? OR "+MESSAGE_CONTENT+" LIKE ?)",
                        new String[]{user.id, serverID, "%"+keyword+"%", "%"+keyword+"%"}, null, null, null);

        final int stateIndex = cursor.getColumnIndex(MESSAGE_STATE);
        final int localIdIndex = cursor.getColumnIndex(TABLE_ID);

        final int msgIndex = cursor.getColumnIndex(MESSAGE_CONTENT);
        final int producerTypeIndex = cursor.getColumnIndex(MESSAGE_PRODUCE_TYPE);
        final int msgIDIndex = cursor.getColumnIndex(MESSAGE_MSGID);
        final int publishIndex = cursor.getColumnIndex(MESSAGE_PUBLISHDATE);
        final int sourceIndex = cursor.getColumnIndex(MESSAGE_SOURCE);
        final int targetIndex = cursor.getColumnIndex(MESSAGE_TARGET);
        final int titleIndex = cursor.getColumnIndex(MESSAGE_TITLE);
        final int typeIndex = cursor.getColumnIndex(MESSAGE_TYPE);
        final int urlIndex = cursor.getColumnIndex(MESSAGE_URL);
        final int userIDIndex = cursor.getColumnIndex(MESSAGE_MOBILE_CLIENT_USERID);
        final int appKeyIndex = cursor.getColumnIndex(MESSAGE_MOBILE_CLIENT_APPKEY);
        final int parentIndex = cursor.getColumnIndex(MESSAGE_PARENT_URL);
        int chatUserIndex = cursor.getColumnIndex(MESSAGE_CHAT_USER);

        //遍历
        while (cursor.moveToNext()) {
            // Rows are mapped exactly as in queryByAllMessage, including the ChatUser parsing for
            // negative types.
            PushMessage message = new PushMessage();

            message.state = cursor.getInt(stateIndex);
            message.localId = cursor.getInt(localIdIndex);

            message.mobileClientAppKey = cursor.getString(appKeyIndex);
            message.content = cursor.getString(msgIndex);
            message.produceType = cursor.getInt(producerTypeIndex);
            message.messageId = cursor.getString(msgIDIndex);
            message.publishDate = cursor.getLong(publishIndex);
            message.source = cursor.getString(sourceIndex);
            message.target = cursor.getString(targetIndex);
            message.title = cursor.getString(titleIndex);
            message.type = cursor.getInt(typeIndex);
            message.url = cursor.getString(urlIndex);
            message.mobileClientUserId = cursor.getString(userIDIndex);
            message.parentUrl = cursor.getString(parentIndex);

            //特殊处理聊天消息
            if (message.type < 0) {
                message.attachment = gson.fromJson(cursor.getString(chatUserIndex), ChatUser.class);
            }
            list.add(message);
        }
        cursor.close();
        db.close();
        return list;
    }
}
