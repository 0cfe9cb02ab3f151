/*
 * Stores push messages in message_table of the SQLite database reached through DatabaseHelper,
 * mapping each PushMessage field to an m_-prefixed column. Writes fill the inherited contentValues
 * buffer, which insert, update and updateState clear first, and every method opens its own
 * database handle and closes it before returning. On insert, rows are tagged with a string read
 * from the default shared preferences. The per-user list and id lookups only return rows whose id
 * column equals the current value of that preference. For negative message types the attachment is
 * stored as Gson JSON in m_chat_user and read back as a ChatUser.
 */
package com.dorrevex.dc.parent.data.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.dorrevex.dc.parent.data.DatabaseHelper;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.library.chat.entity.ChatUser;

import java.util.ArrayList;
import java.util.List;

public class MessageDao extends DatabaseHelper {
	
	/**
	 * One Gson instance turns the attachment into JSON on insert and update, and turns it back
	 * into a ChatUser in every query.
	 */
	private final Gson gson = new Gson();

	public MessageDao(Context context) {
		super(context);
	}

	/**
	 * 删除单条推送消息
	 * @return 删除成功的条数
	 */
	public int deleteMessage(int localId) {
		// Deletes by the local primary key _id; the count is 0 when no row has that key, so a
		// caller can tell a miss from a hit.
		SQLiteDatabase db = getWritableDatabase();
		int count = db.delete("message_table", "_id=?",
				new String[] { String.valueOf(localId) });
		db.close();
		return count;
	}
	
	public int deleteMessage(String userid, String messageid) {
		// Unlike the per-user queries, this delete is not narrowed by the preference value, so a
		// matching row is removed whatever id it was inserted with.
		SQLiteDatabase db = getWritableDatabase();
		int count = db.delete("message_table", "m_userid=? AND m_id=?",
				new String[] { userid, messageid });
		db.close();
		return count;
	}
	
	/**
	 * 批量删除推送消息
	 */
	public void deleteMessages(List<PushMessage> list) {
		SQLiteDatabase db = getWritableDatabase();
		// All deletes run in one transaction; setTransactionSuccessful must come before
		// endTransaction, otherwise the whole batch is rolled back. An empty list opens and
		// commits a transaction that changes nothing.
		db.beginTransaction();
		for (PushMessage message : list) {
			// Rows are matched by localId, so each message must carry the _id it was given when it
			// was read from this table.
			db.execSQL("DELETE FROM message_table WHERE _id=?", new String[]{String.valueOf(message.localId)});
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 插入数据
	 */
	public long insert(PushMessage message) {
		// A null message is not written and yields -1, the same value SQLiteDatabase.insert
		// returns when a row cannot be inserted.
		if (message == null)
			return -1;
		// contentValues belongs to the object, not to this call, so it is cleared to drop columns
		// left over from an earlier insert or update.
		contentValues.clear();
		contentValues.put("m_id", message.messageId);
		contentValues.put("m_title", message.title);
		contentValues.put("m_content", message.content);
		contentValues.put("m_producetype", message.produceType);
		contentValues.put("m_source", message.source);
		contentValues.put("m_target", message.target);
		contentValues.put("m_userid", message.mobileClientUserId);
		contentValues.put("m_type", message.type);
		contentValues.put("m_appkey", message.mobileClientAppKey);
		contentValues.put("m_url", message.url);
		contentValues.put("m_publish", message.publishDate);
		contentValues.put("m_state", message.state);
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The current preference value, or "-1" when it is unset, goes into the id column. The
		// per-user queries filter on the same value, so a row inserted under one value is hidden
		// from them after the preference changes.
		String prefkey = mPrefs.getString("com.common.library.config.ip.primarykey", "-1");
		contentValues.put("id", prefkey);
		
		// m_chat_user is only written for negative types; for other types the column is left out
		// of the insert.
		if (message.type < 0) {
			contentValues.put("m_chat_user", gson.toJson(message.attachment));
		}

		SQLiteDatabase db = getWritableDatabase();
		// Returns the new row's _id, which later calls take as localId, or -1 if SQLite rejects
		// the row.
		long id = db.insert("message_table", null, contentValues);
		db.close();
		return id;
	}
	
	/**
	 * 查询所有的消息数据（包括已读和未读）
	 * @param userid
	 * 				用户ID
	 */
	public ArrayList<PushMessage> queryByAllMessage(String userid) {
		ArrayList<PushMessage> messageList = new ArrayList<PushMessage>();
		SQLiteDatabase db = getReadableDatabase();

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The same "-1" default that insert uses is read here, so rows written while the
		// preference was unset still match while it stays unset.
		String prefkey = mPrefs.getString("com.common.library.config.ip.primarykey", "-1");
		
		// Rows are limited to this user and the current preference value, and come back newest
		// first by m_publish.
		Cursor cursor = db.query("message_table", null, "m_userid=? AND id=?",
				new String[] { userid, prefkey }, null, null, "m_publish DESC");// 根据发布时间降序排列

		// Each row becomes a new PushMessage; localId carries _id so that deleteMessage, update
		// and updateState can address the row later.
		while (cursor.moveToNext()) {
			PushMessage message = new PushMessage();
			message.state = cursor.getInt(cursor.getColumnIndex("m_state"));
			message.localId = cursor.getInt(cursor.getColumnIndex("_id"));
			message.mobileClientAppKey = cursor.getString(cursor.getColumnIndex("m_appkey"));
			message.content = cursor.getString(cursor.getColumnIndex("m_content"));
			message.produceType = cursor.getInt(cursor.getColumnIndex("m_producetype"));
			message.messageId = cursor.getString(cursor.getColumnIndex("m_id"));
			message.publishDate = cursor.getLong(cursor.getColumnIndex("m_publish"));
			message.source = cursor.getString(cursor.getColumnIndex("m_source"));
			message.target = cursor.getString(cursor.getColumnIndex("m_target"));
			message.title = cursor.getString(cursor.getColumnIndex("m_title"));
			message.type = cursor.getInt(cursor.getColumnIndex("m_type"));
			message.url = cursor.getString(cursor.getColumnIndex("m_url"));
			message.mobileClientUserId = cursor.getString(cursor.getColumnIndex("m_userid"));
			// For non-negative types, attachment keeps whatever the new PushMessage holds.
			if (message.type < 0){
				message.attachment = gson.fromJson(cursor.getString(cursor.getColumnIndex("m_chat_user")),ChatUser.class);
			}
			messageList.add(message);
		}
		cursor.close();
		db.close();
		return messageList;
	}
	
	/**
	 * 查询所有未读的消息数据
	 * @param userid
	 * 				用户ID
	 */
	public ArrayList<PushMessage> queryByAllUnreadMessage(String userid) {
		ArrayList<PushMessage> messageList = new ArrayList<PushMessage>();
		SQLiteDatabase db = getReadableDatabase();
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		String prefkey = mPrefs.getString("com.common.library.config.ip.primarykey", "-1");
		
		// Unread means m_state equals 0. m_state is filled from message.state on insert and
		// update.
		Cursor cursor = db.query("message_table", null,
				"m_userid=? AND id=? AND m_state=?",
				new String[] { userid, prefkey, String.valueOf(0) },
				null, null, "m_publish DESC");// 根据发布时间降序排列

		// The row mapping is the same as in queryByAllMessage, so every message returned here has
		// state 0.
		while (cursor.moveToNext()) {
			PushMessage message = new PushMessage();
			message.state = cursor.getInt(cursor.getColumnIndex("m_state"));
			message.localId = cursor.getInt(cursor.getColumnIndex("_id"));
			message.mobileClientAppKey = cursor.getString(cursor.getColumnIndex("m_appkey"));
			message.content = cursor.getString(cursor.getColumnIndex("m_content"));
			message.produceType = cursor.getInt(cursor.getColumnIndex("m_producetype"));
			message.messageId = cursor.getString(cursor.getColumnIndex("m_id"));
			message.publishDate = cursor.getLong(cursor.getColumnIndex("m_publish"));
			message.source = cursor.getString(cursor.getColumnIndex("m_source"));
			message.target = cursor.getString(cursor.getColumnIndex("m_target"));
			message.title = cursor.getString(cursor.getColumnIndex("m_title"));
			message.type = cursor.getInt(cursor.getColumnIndex("m_type"));
			message.url = cursor.getString(cursor.getColumnIndex("m_url"));
			message.mobileClientUserId = cursor.getString(cursor.getColumnIndex("m_userid"));
			if (message.type < 0){
				message.attachment = gson.fromJson(cursor.getString(cursor.getColumnIndex("m_chat_user")),ChatUser.class);
			}
			messageList.add(message);
		}
		cursor.close();
		db.close();
		return messageList;
	}

	/**
	 * 根据消息ID查询消息主键ID
	 * 
	 * @param messageid
	 * 				消息ID
	 * @return 返回消息主键ID，若没有此消息，则返回-1
	 */
	public int queryByMessageID(String userid, String messageid) {
		SQLiteDatabase db = getReadableDatabase();
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		String prefkey = mPrefs.getString("com.common.library.config.ip.primarykey", "-1");
		
		// Matches user, preference value and message id together, so the same message id can exist
		// once per user and per preference value.
		Cursor cursor = db.query("message_table", null, "m_userid=? AND id=? AND m_id=?",
				new String[] { userid, prefkey, messageid }, null, null, null);
		int id = -1;
		// The loop keeps the _id of the last matching row. With duplicates read as rows 5 then 9,
		// it returns 9; with no match, id stays -1.
		while (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		db.close();
		return id;
	}
	
	/**
	 * 根据消息ID查询消息主键ID
	 * 
	 * @param messageid
	 * 				消息ID
	 * @return 返回消息主键ID，若没有此消息，则返回-1
	 */
	public int queryByMessageID(String userid, String messageid, String target) {
		SQLiteDatabase db = getReadableDatabase();
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		String prefkey = mPrefs.getString("com.common.library.config.ip.primarykey", "-1");
		
		// This is the same lookup with m_target added, so one message id stored under two targets
		// resolves to two different _id values.
		Cursor cursor = db.query("message_table", null, "m_userid=? AND id=? AND m_id=? AND m_target=?",
				new String[] { userid, prefkey, messageid, target }, null, null, null);
		int id = -1;
		while (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		db.close();
		return id;
	}
	
	
	/**
	 * 根据消息ID查询此条消息完整信息
	 * 
	 * @param messageid
	 *            消息ID
	 * @return null：没查到消息
	 */
	public PushMessage queryByMessageId(String messageid) {
		PushMessage message = null;
		SQLiteDatabase db = getReadableDatabase();
		// Matches on m_id alone, with no user or preference filter.
		Cursor cursor = db.query("message_table", null,"m_id=?", 
				new String[] { messageid }, null, null, null);
		// Only the first row of the cursor is read, and message stays null when nothing matches.
		if (cursor.moveToNext()) {
			message = new PushMessage();
			message.state = cursor.getInt(cursor.getColumnIndex("m_state"));
			message.localId = cursor.getInt(cursor.getColumnIndex("_id"));
			message.mobileClientAppKey = cursor.getString(cursor.getColumnIndex("m_appkey"));
			message.content = cursor.getString(cursor.getColumnIndex("m_content"));
			message.produceType = cursor.getInt(cursor.getColumnIndex("m_producetype"));
			message.messageId = cursor.getString(cursor.getColumnIndex("m_id"));
			message.publishDate = cursor.getLong(cursor.getColumnIndex("m_publish"));
			message.source = cursor.getString(cursor.getColumnIndex("m_source"));
			message.target = cursor.getString(cursor.getColumnIndex("m_target"));
			message.title = cursor.getString(cursor.getColumnIndex("m_title"));
			message.type = cursor.getInt(cursor.getColumnIndex("m_type"));
			message.url = cursor.getString(cursor.getColumnIndex("m_url"));
			message.mobileClientUserId = cursor.getString(cursor.getColumnIndex("m_userid"));
			if (message.type < 0){
				message.attachment = gson.fromJson(cursor.getString(cursor.getColumnIndex("m_chat_user")),ChatUser.class);
			}
		}
		cursor.close();
		db.close();
		return message;
	}
	
	/**
	 * 根据关键字搜索消息标题和消息内容
	 * @param keywords 关键字
	 */
	public ArrayList<PushMessage> searchMessages(String keywords) {
		ArrayList<PushMessage> messageList = new ArrayList<PushMessage>();
		SQLiteDatabase db = getReadableDatabase();
		// The keyword is wrapped in % on both sides, so "abc" becomes "%abc%" and matches anywhere
		// in the title or content; a % or _ inside keywords still acts as a LIKE wildcard. Results
		// are neither filtered by user or preference value nor ordered.
		Cursor cursor = db.query("message_table", null, "m_title LIKE ? OR m_content LIKE ?", new String[] { "%"+keywords+"%", "%"+keywords+"%" }, null, null, null);
		while (cursor.moveToNext()) {
			PushMessage message = new PushMessage();
			message.state = cursor.getInt(cursor.getColumnIndex("m_state"));
			message.localId = cursor.getInt(cursor.getColumnIndex("_id"));
			message.mobileClientAppKey = cursor.getString(cursor.getColumnIndex("m_appkey"));
			message.content = cursor.getString(cursor.getColumnIndex("m_content"));
			message.produceType = cursor.getInt(cursor.getColumnIndex("m_producetype"));
			message.messageId = cursor.getString(cursor.getColumnIndex("m_id"));
			message.publishDate = cursor.getLong(cursor.getColumnIndex("m_publish"));
			message.source = cursor.getString(cursor.getColumnIndex("m_source"));
			message.target = cursor.getString(cursor.getColumnIndex("m_target"));
			message.title = cursor.getString(cursor.getColumnIndex("m_title"));
			message.type = cursor.getInt(cursor.getColumnIndex("m_type"));
			message.url = cursor.getString(cursor.getColumnIndex("m_url"));
			message.mobileClientUserId = cursor.getString(cursor.getColumnIndex("m_userid"));
			if (message.type < 0){
				message.attachment = gson.fromJson(cursor.getString(cursor.getColumnIndex("m_chat_user")),ChatUser.class);
			}
			messageList.add(message);
		}
		cursor.close();
		db.close();
		return messageList;
	}
	
	/**
	 * 根据主键ID来更新数据
	 */
	public void update(int _id, PushMessage message) {
		// message must not be null. The id column is not among the values, so the row keeps the
		// preference value it was inserted with.
		SQLiteDatabase db = getWritableDatabase();
		contentValues.clear();
		contentValues.put("m_id", message.messageId);
		contentValues.put("m_title", message.title);
		contentValues.put("m_content", message.content);
		contentValues.put("m_producetype", message.produceType);
		contentValues.put("m_source", message.source);
		contentValues.put("m_target", message.target);
		contentValues.put("m_userid", message.mobileClientUserId);
		contentValues.put("m_type", message.type);
		contentValues.put("m_appkey", message.mobileClientAppKey);
		contentValues.put("m_url", message.url);
		contentValues.put("m_publish", message.publishDate);
		contentValues.put("m_state", message.state);
		// For non-negative types m_chat_user is not among the values, so JSON already stored in
		// that column stays as it was.
		if (message.type < 0) {
			contentValues.put("m_chat_user", gson.toJson(message.attachment));
		}

		String[] args = { String.valueOf(_id) };
		// The row count is not returned; an _id with no row leaves the table unchanged.
		db.update("message_table", contentValues, "_id=?", args);
		db.close();
	}

	/**
	 * 更新消息状态
	 * @param _id
	 * 			消息本地ID
	 * @param state
	 * 			消息状态(已读、未读)
	 * @return 更新的条数
	 */
	public int updateState(int _id, int state) {
		// Only m_state changes, and the count is 0 when no row has this _id. Setting 0 makes the
		// row appear in queryByAllUnreadMessage.
		SQLiteDatabase db = getWritableDatabase();
		contentValues.clear();
		contentValues.put("m_state", state);
		String[] args = { String.valueOf(_id) };
		int count = db.update("message_table", contentValues, "_id=?", args);
		db.close();
		return count;
	}
	
	/**
	 * 批量更新消息状态
	 * @param list
	 * 			推送消息对象集合
	 * @param state
	 * 			消息状态(已读、未读)
	 */
	public void updateStates(List<PushMessage> list, int state) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction covers the whole batch, and each message is matched by its localId and
		// gets the same state; an empty list changes nothing.
		db.beginTransaction();
		for (PushMessage message : list) {
			db.execSQL("UPDATE message_table SET m_state=? WHERE _id=?", new String[]{String.valueOf(state),String.valueOf(message.localId)});
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
}
