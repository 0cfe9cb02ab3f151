/*
 * Opens a SQLite database with a fixed name and version and, on first creation, builds a server
 * configuration table and a message table. Each table is described as an ordered map of column
 * name to SQL type. createTable turns that map into a CREATE TABLE statement with an autoincrement
 * _id key. onUpgrade adds a chat-user column for databases created at older versions.
 */
package com.dorrevex.dc.parent.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Context mContext;
    public final ContentValues contentValues = new ContentValues();

    public DatabaseHelper(Context context) {
        // The name and version passed here must match the literals that getDBName and getDBVersion
        // return separately.
        this(context, "dorrevex_dc_parent_db", null, 20161128);
        // The private constructor does not store the context, so it is kept here for getContext.
        mContext = context;
    }

    private DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // One map is reused for both tables, and each create method clears it first so one table's
        // columns do not carry over into the other.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        createServerConfigTable(sqLiteDatabase, columns);
        createMessageTable(sqLiteDatabase, columns);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Databases older than this version lack m_chat_user. Fresh installs already get that
        // column from createMessageTable and never reach this branch.
        if (oldVersion < 20161128){
            //这之前的版本的消息表中还没有 m_chat_user这个字段
            sqLiteDatabase.execSQL("ALTER TABLE " + "message_table" + " ADD COLUMN " + "m_chat_user" + " TEXT");
        }
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * The columns map must hold at least one entry, because the loop calls next before checking
     * hasNext and an empty map throws NoSuchElementException. The LinkedHashMap's insertion order
     * sets the column order. For the server table the statement starts CREATE TABLE IF NOT EXISTS
     * server_config_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, id VARCHAR(100), and ends with
     * last_change VARCHAR(100));.
     */
    private void createTable(SQLiteDatabase db, String tableName, LinkedHashMap<String, String> columns){
        // IF NOT EXISTS turns a repeated create into a no-op instead of an error.
        StringBuilder sqlBuffer = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sqlBuffer.append(tableName);
        sqlBuffer.append("(");
        sqlBuffer.append("_id");
        sqlBuffer.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        Iterator<String> iterator = columns.keySet().iterator();
        while (true){
            String key = iterator.next();
            sqlBuffer.append(key);
            sqlBuffer.append(" ");
            sqlBuffer.append(columns.get(key));
            // A separator goes only between columns, leaving none before the closing parenthesis.
            if (iterator.hasNext()){
                sqlBuffer.append(", ");
            }else
                break;
        }
        sqlBuffer.append(");");
        db.execSQL(sqlBuffer.toString());
    }

    private void createServerConfigTable(SQLiteDatabase db, LinkedHashMap<String, String> columns){
        columns.clear();
        columns.put("id", "VARCHAR(100)");
        columns.put("server_name", "VARCHAR(100)");
        columns.put("server_ip", "VARCHAR(100)");

        columns.put("openfire_host", "VARCHAR(100)");
        columns.put("usersync_host", "VARCHAR(100)");

        columns.put("unit_code", "VARCHAR(100)");
        columns.put("last_change", "VARCHAR(100)");
        createTable(db, "server_config_table", columns);
    }

    private void createMessageTable(SQLiteDatabase db, LinkedHashMap<String, String> columns){
        columns.clear();
        columns.put("m_id", "VARCHAR(30)");
        columns.put("m_title", "VARCHAR(100)");
        columns.put("m_content", "TEXT");
        columns.put("m_producetype", "INTEGER");
        columns.put("m_source", "VARCHAR(30)");
        columns.put("m_target", "VARCHAR(30)");
        columns.put("m_userid", "VARCHAR(30)");
        columns.put("m_type", "INTEGER");
        columns.put("m_appkey", "VARCHAR(20)");
        columns.put("m_url", "VARCHAR(30)");
        columns.put("m_publish", "VARCHAR(20)");
        columns.put("m_state", "INTEGER");
        // This id column is a separate text field, distinct from the generated _id primary key.
        columns.put("id", "VARCHAR(100)");
        columns.put("m_cls", "VARCHAR(10)");
        columns.put("m_chat_user", "TEXT");
        createTable(db, "message_table", columns);
    }

    public String getDBName(){
        return "dorrevex_dc_parent_db";
    }

    public int getDBVersion(){
        return 20161128;
    }
}
