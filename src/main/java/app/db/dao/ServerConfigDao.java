/*
 * Reads and writes server configuration rows in the table that the helper defines. The two query
 * methods open a database, turn each cursor row into a ServerInfo through fromCursor, and close
 * the handle. The delete and insert methods instead take a handle from the caller, who opens and
 * closes it. The caller can also wrap them in one transaction, for example to clear the table and
 * then insert a fresh list.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

import com.dorrevex.dc.parent.entitys.ServerInfo;

import java.util.ArrayList;

/**
 * 服务器配置数据库操作
 */
public class ServerConfigDao extends DatabaseHelper {

    /**
     * 服务器配置数据库操作
     * @param context 上下文
     */
    public ServerConfigDao(Context context) {
        super(context);
    }

    /**
     * 从数据库索引中转换数据
     * @param cursor 数据库操作索引
     * @return 服务器配置信息
     */
    private ServerInfo fromCursor(Cursor cursor) {
        // Reads only the row the cursor is on; the caller moves the cursor. Column indexes are
        // looked up again on every call.
        ServerInfo server = new ServerInfo();

        int serverCodeIndex = cursor.getColumnIndex(SERVER_ID);
        int lastChangeIndex = cursor.getColumnIndex(SERVER_LAST_CHANGE);
        int openFireIndex = cursor.getColumnIndex(SERVER_OPENFIRE_ADDRESS);
        int unitCodeIndex = cursor.getColumnIndex(SERVER_UNIT_CODE);
        int serverIPIndex = cursor.getColumnIndex(SERVER_IP_ADDRESS);
        int serverNameIndex = cursor.getColumnIndex(SERVER_NAME);
        int userASYIndex = cursor.getColumnIndex(SERVER_USER_ASY);
        int serverCityIndex = cursor.getColumnIndex(SERVER_OWN_CITY);


        server.serverCode = cursor.getString(serverCodeIndex);
        server.lastChange = cursor.getString(lastChangeIndex);
        server.openfireAddress = cursor.getString(openFireIndex);
        server.unitCode = cursor.getString(unitCodeIndex);
        server.serverAddress = cursor.getString(serverIPIndex);
        server.serverName = cursor.getString(serverNameIndex);
        server.userAsyAddress = cursor.getString(userASYIndex);
        server.ownCity = cursor.getString(serverCityIndex);

        return server;
    }

    /**
     * 删除所有服务器
     *
     * @param db 数据库句柄
     */
    public void deleteServerConfigs(SQLiteDatabase db) {
        // A null where clause removes every row. The handle belongs to the caller and stays open.
        db.delete(TABLE_SERVER_CONFIG, null, null);
    }

    /**
     * 插入一条服务器配置
     *
     * @param db 数据库句柄
     * @param serverInfo 数据模型
     */
    public void insertServerConfig(SQLiteDatabase db, ServerInfo serverInfo) {

        // A null ServerInfo is ignored and no row is written.
        if (serverInfo == null) {
            return;
        }

        // Clearing the shared buffer keeps keys from an earlier call on this object from carrying
        // over into this row.
        values.clear();
        values.put(SERVER_ID, serverInfo.serverCode);
        values.put(SERVER_NAME, serverInfo.serverName);
        values.put(SERVER_IP_ADDRESS, serverInfo.serverAddress);
        values.put(SERVER_OPENFIRE_ADDRESS, serverInfo.openfireAddress);
        values.put(SERVER_USER_ASY, serverInfo.userAsyAddress);
        values.put(SERVER_UNIT_CODE, serverInfo.unitCode);
        values.put(SERVER_LAST_CHANGE, serverInfo.lastChange);
        values.put(SERVER_OWN_CITY, serverInfo.ownCity);
        // The schema puts no unique constraint on id, so inserting the same serverCode twice
        // yields two rows.
        db.insert(TABLE_SERVER_CONFIG, null, values);
    }

    /**
     * 查询所有的服务器
     *
     * @return 数据模型泛型集合
     */
    public ArrayList<ServerInfo> queryByAll() {

        ArrayList<ServerInfo> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // No filter and no order: every row comes back in the order SQLite returns it.
        Cursor cursor = db.query(TABLE_SERVER_CONFIG, null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            list.add(fromCursor(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * 根据服务器名称或者单位编码查询
     * @param name 根据服务器名称或者单位编码
     * @return 服务器配置信息泛型集合
     */
    public ArrayList<ServerInfo> queryByKeyword(String name) {
        ArrayList<ServerInfo> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        StringBuffer whereClause = new StringBuffer();
        whereClause.append(SERVER_NAME).append(" LIKE ? OR ");
        whereClause.append(SERVER_UNIT_CODE).append(" LIKE ?");

        // A row matches when its name or its unit code contains the argument: "01" becomes "%01%"
        // for both placeholders, and a null argument becomes "%null%".
        Cursor cursor = db.query(TABLE_SERVER_CONFIG, null, whereClause.toString(),
                new String[]{"%" + name + "%", "%" + name + "%"}, null, null, null);

        while (cursor.moveToNext()) {
            list.add(fromCursor(cursor));
        }
        cursor.close();
        db.close();

        return list;
    }

}
