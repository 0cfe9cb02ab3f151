/*
 * Keeps server configuration rows in server_config_table, mapping ServerConfig fields to columns
 * and, through cursorToServerConfig, back again. The delete and insert methods write through a
 * handle the caller passes in and leave it open, so the caller can clear and refill the table
 * inside one transaction and must close the handle itself. The two queries open and close their
 * own handle.
 */
package com.dorrevex.dc.parent.data.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrevex.dc.parent.data.DatabaseHelper;
import com.dorrevex.dc.parent.entitys.ServerConfig;

import java.util.ArrayList;

/**
 * 服务器配置信息
 */
public class ServerConfigDao extends DatabaseHelper {

	public ServerConfigDao(Context context) {
		super(context);
	}

	/**
	 * Reads the row at the cursor's current position, which the caller must have moved onto a row;
	 * the id column becomes tenantKey.
	 */
	private ServerConfig cursorToServerConfig(Cursor cursor) {
		ServerConfig serverConfig = new ServerConfig();
		serverConfig.tenantKey = cursor.getString(cursor.getColumnIndex("id"));
		serverConfig.lastChange = cursor.getString(cursor.getColumnIndex("last_change"));
		serverConfig.openfireAddress = cursor.getString(cursor.getColumnIndex("openfire_host"));
		serverConfig.unitCode = cursor.getString(cursor.getColumnIndex("unit_code"));
		serverConfig.serverAddress = cursor.getString(cursor.getColumnIndex("server_ip"));
		serverConfig.serverName = cursor.getString(cursor.getColumnIndex("server_name"));
		serverConfig.userAsyAddress = cursor.getString(cursor.getColumnIndex("usersync_host"));
		return serverConfig;
	}

	/**
	 * 删除所有服务器配置信息
	 */
	public void deleteServerConfigs(SQLiteDatabase db) {
		// A null where clause removes every row in the table.
		db.delete("server_config_table", null, null);
	}

	/**
	 * 插入服务器配置信息
	 */
	public void insertServerConfig(SQLiteDatabase db, ServerConfig serverConfig) {
		// A null config is skipped, and the row id returned by insert is not passed back to the
		// caller.
		if (serverConfig == null)
			return;
		// contentValues is cleared so that no column from an earlier write leaks into this row.
		contentValues.clear();
		contentValues.put("id", serverConfig.tenantKey);
		contentValues.put("server_name", serverConfig.serverName);
		contentValues.put("server_ip", serverConfig.serverAddress);
		contentValues.put("openfire_host", serverConfig.openfireAddress);
		contentValues.put("usersync_host", serverConfig.userAsyAddress);
		contentValues.put("unit_code", serverConfig.unitCode);
		contentValues.put("last_change", serverConfig.lastChange);
		db.insert("server_config_table", null, contentValues);
	}

	public ArrayList<ServerConfig> queryByAll() {
		ArrayList<ServerConfig> mList = new ArrayList<ServerConfig>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("server_config_table", null, null, null, null,null, null);
		while (cursor.moveToNext()) {
			mList.add(cursorToServerConfig(cursor));
		}
		cursor.close();
		db.close();
		return mList;
	}

	public ArrayList<ServerConfig> queryByKeyword(String keyword) {
		ArrayList<ServerConfig> mList = new ArrayList<ServerConfig>();
		SQLiteDatabase db = getReadableDatabase();
		String selection = new StringBuffer().append("server_name")
				.append(" LIKE ? OR ")
				.append("unit_code").append(" LIKE ?")
				.toString();
		// Both placeholders take the same pattern, so the keyword "01" becomes "%01%" and matches
		// it anywhere in server_name or unit_code.
		String pattern = "%" + keyword + "%";
		Cursor cursor = db.query("server_config_table", null, selection, new String[] { pattern, pattern },null, null, null);
		while (cursor.moveToNext()) {
			mList.add(cursorToServerConfig(cursor));
		}
		cursor.close();
		db.close();
		return mList;
	}
}
