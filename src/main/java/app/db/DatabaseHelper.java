/*
 * Defines the SQLite schema that every DAO extending this helper shares: column-name constants for
 * a message table and a server configuration table, plus the open helper that builds and migrates
 * them. onCreate passes one reusable LinkedHashMap through the two table builders. Each builder
 * clears the map, fills in column names and SQL types in order, and hands it to createTable, which
 * emits a CREATE TABLE IF NOT EXISTS statement. onUpgrade reruns onCreate and then adds the
 * columns that older schemas lack. Subclasses share the public ContentValues buffer and clear it
 * before each insert or update.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 数据库操作
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** 表格的默认ID */
    protected static final String TABLE_ID = "_id";

    /** 消息表格 */
    protected static final String TABLE_MESSAGE = "message_table";


    /** 消息ID */
    protected static final String MESSAGE_MSGID = "m_id";
    /** 标题 */
    protected static final String MESSAGE_TITLE = "m_title";
    /** 内容 */
    protected static final String MESSAGE_CONTENT = "m_content";
    /** 产生方式 */
    protected static final String MESSAGE_PRODUCE_TYPE = "m_producetype";
    /** 发送终端 */
    protected static final String MESSAGE_SOURCE = "m_source";
    /** 接收终端 */
    protected static final String MESSAGE_TARGET = "m_target";
    /** 接收终端用户Id */
    protected static final String MESSAGE_MOBILE_CLIENT_USERID = "m_userid";
    /** 消息类型 */
    protected static final String MESSAGE_TYPE = "m_type";
    /** 接收终端应用Key */
    protected static final String MESSAGE_MOBILE_CLIENT_APPKEY = "m_appkey";
    /** 消息Url */
    protected static final String MESSAGE_URL = "m_url";
    /** 发布时间 */
    protected static final String MESSAGE_PUBLISHDATE = "m_publish";
    /** 状态 */
    protected static final String MESSAGE_STATE = "m_state";
    /** 参数 */
    protected static final String ADD_PARAM = "id";
    /** 消息的class字段 */
    protected static final String MESSAGE_CLASS = "m_cls";
    /** 消息的父节点 */
    public static final String MESSAGE_PARENT_URL = "m_parenturl";
    /** 消息的发送者，只有聊天消息时才需要 */
    protected static final String MESSAGE_CHAT_USER = "m_chat_user";

    /** 服务器数据表格 */
    protected static final String TABLE_SERVER_CONFIG = "server_config_table";


    //字段
    /** 服务器ID */
    protected static final String SERVER_ID = "id";
    /** 服务器名称 */
    protected static final String SERVER_NAME = "server_name";
    /** 服务器地址 */
    protected static final String SERVER_IP_ADDRESS = "server_ip";
    /** Openfire地址 */
    protected static final String SERVER_OPENFIRE_ADDRESS = "openfire_host";
    /** 单位编码 */
    protected static final String SERVER_UNIT_CODE = "unit_code";
    /** 最后一次改变时间 */
    protected static final String SERVER_LAST_CHANGE = "last_change";
    /** 用户同步地址 */
    protected static final String SERVER_USER_ASY = "usersync_host";
    /** 本地市 */
    protected static final String SERVER_OWN_CITY = "owncity";

    /** 复用的ContentValues */
    public final ContentValues values = new ContentValues();
    /**
     * Kept so that subclasses can reach the default SharedPreferences through getContext().
     */
    private Context context;

    /**
     * 构造
     * @param context 上下文
     */
    public DatabaseHelper(Context context) {
        // The name and version passed here must match what getDBName and getDBVersion return,
        // since those return the same literals. Raising the version makes SQLiteOpenHelper call
        // onUpgrade with the stored old number on the next open.
        super(context, "dorrevex_dc_parent_db", null, 20190705);
        this.context = context;
    }

    /**
     * 获取数据库名称
     * @return 数据库名称
     */
    public String getDBName() {
        return "dorrevex_dc_parent_db";
    }

    /**
     * 获取数据库的版本.
     *
     * 需要升级的时候，修改这个version就可以了, 在onUpgrade()完成升级时需要的兼容性工作
     *
     * @return 返回Db版本号，用于升级
     */
    public int getDBVersion() {
        return 20190705;
    }

    /**
     * 创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // One map serves both tables. Each create method clears it first, so the columns of one
        // table never leak into the other.
        LinkedHashMap<String, String> tableInfos = new LinkedHashMap<>();
        createServerConfigTable(db, tableInfos);
        createMessageTable(db, tableInfos);
    }

    /**
     * 数据库升级的处理操作
     *
     * @param db 数据库句柄
     * @param oldVersion 旧的版本
     * @param newVersion 新的版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //创建尚不存在的表
        onCreate(db);
        // onCreate runs first so that a table missing from an older file gets created. Tables that
        // already exist are left as they are because the statement uses IF NOT EXISTS, so the
        // ALTER statements here are still needed to add new columns. For example, a database
        // stored at 20190110 skips the first two steps and only gains owncity.
        if (oldVersion < 20161128) {
            db.execSQL("ALTER TABLE message_table ADD COLUMN m_chat_user TEXT");
        }
        // Each column is added to databases older than the version that brought it.
        if (oldVersion < 20190110) {
            db.execSQL("ALTER TABLE message_table ADD COLUMN m_parenturl VARCHAR(50)");
        }
        if (oldVersion < 20190705) {
            // Server config rows written before this step hold NULL in owncity.
            db.execSQL("ALTER TABLE server_config_table ADD COLUMN owncity VARCHAR(50)");
        }
    }

    /**
     * 创建服务器配置表
     * @param db 数据库句柄
     * @param tableInfos 表格信息
     */
    private void createServerConfigTable(SQLiteDatabase db, LinkedHashMap<String, String> tableInfos) {
        // Columns are emitted in insertion order because the map is a LinkedHashMap, and that
        // order becomes the table's column order after _id.
        tableInfos.clear();
        tableInfos.put(SERVER_ID, "VARCHAR(100)");
        tableInfos.put(SERVER_NAME, "VARCHAR(100)");
        tableInfos.put(SERVER_IP_ADDRESS, "VARCHAR(100)");
        tableInfos.put(SERVER_OPENFIRE_ADDRESS, "VARCHAR(100)");
        tableInfos.put(SERVER_USER_ASY, "VARCHAR(100)");
        tableInfos.put(SERVER_UNIT_CODE, "VARCHAR(100)");
        tableInfos.put(SERVER_LAST_CHANGE, "VARCHAR(100)");
        tableInfos.put(SERVER_OWN_CITY, "VARCHAR(100)");
        // 创建表
        createTable(db, TABLE_SERVER_CONFIG, tableInfos);
    }

    /**
     * 创建消息表
     * @param db 数据库句柄
     * @param tableInfos 表汇总信息
     */
    private void createMessageTable(SQLiteDatabase db, LinkedHashMap<String, String> tableInfos) {
        tableInfos.clear();
        tableInfos.put(MESSAGE_MSGID, "VARCHAR(30)");
        tableInfos.put(MESSAGE_TITLE, "VARCHAR(100)");
        tableInfos.put(MESSAGE_CONTENT, "TEXT");
        tableInfos.put(MESSAGE_PRODUCE_TYPE, "INTEGER");
        tableInfos.put(MESSAGE_SOURCE, "VARCHAR(30)");
        tableInfos.put(MESSAGE_TARGET, "VARCHAR(30)");
        tableInfos.put(MESSAGE_MOBILE_CLIENT_USERID, "VARCHAR(30)");
        tableInfos.put(MESSAGE_TYPE, "INTEGER");
        tableInfos.put(MESSAGE_MOBILE_CLIENT_APPKEY, "VARCHAR(20)");
        tableInfos.put(MESSAGE_URL, "VARCHAR(30)");
        tableInfos.put(MESSAGE_PUBLISHDATE, "VARCHAR(20)");
        tableInfos.put(MESSAGE_STATE, "INTEGER");
        tableInfos.put(ADD_PARAM, "VARCHAR(100)");
        tableInfos.put(MESSAGE_CLASS, "VARCHAR(10)");
        // New installs get m_parenturl and m_chat_user from this map; older databases get them
        // only through onUpgrade.
        tableInfos.put(MESSAGE_PARENT_URL, "VARCHAR(50)");
        tableInfos.put(MESSAGE_CHAT_USER, "TEXT");
        // 创建表
        createTable(db, TABLE_MESSAGE, tableInfos);
    }

    /**
     * 创建一个表
     * @param db 数据库操作句柄
     * @param tableInfos 名称以及类型集合
     * @param tableName 表名称
     */
    private void createTable(SQLiteDatabase db, String tableName, LinkedHashMap<String, String> tableInfos) {

        // IF NOT EXISTS lets onUpgrade call onCreate without failing on tables that are already
        // there.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableName).append("(");
        sql.append(TABLE_ID);
        // Every table gets an auto-increment integer _id, which the DAOs use as the local row key.
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

        Iterator<String> iter = tableInfos.keySet().iterator();
        // Example: table t with {a=INTEGER, b=TEXT} yields CREATE TABLE IF NOT EXISTS t(_id
        // INTEGER PRIMARY KEY AUTOINCREMENT, a INTEGER, b TEXT); The separator is written only
        // between entries, but the one after _id is always written, so the map must hold at least
        // one column.
        while (iter.hasNext()) {
            String key = iter.next();
            sql.append(key).append(" ").append(tableInfos.get(key));
            if (iter.hasNext()) {
                sql.append(", ");
            }
        }
        sql.append(");");
        db.execSQL(sql.toString());
    }

    /**
     * 获取上下文
     * @return 上下文
     */
    public Context getContext() {
        // Returns the context given to the constructor; MessageDao uses it to read the selected
        // server key from the default SharedPreferences.
        return context;
    }
}
