/*
 * Opens the per-user SQLite database that holds the Message table through OrmLite and hands out an
 * asynchronous dao for it. Each call to getHelper builds a new helper, names the database file
 * from the base name and the current user id, and stores the helper in sHelper. getMessageDao
 * wraps the OrmLite dao of sHelper in an AsyncDao and caches it on the instance. onCreate creates
 * the table the first time the file is opened.
 */
package com.baidu.exp.cam.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.dao.AsyncDao;
import com.baidu.exp.cam.core.db.helper.BaseDatabaseHelper;
import com.baidu.exp.cam.core.db.table.Message;
import com.baidu.exp.cam.passport.PassportManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 消息数据库
 */
public class MessageDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "Message";
    /**
     * Passed to the open helper; raising it makes onUpgrade run, and onUpgrade currently changes
     * nothing.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Cached per instance, so each helper returned by getHelper starts with no dao.
     */
    private AsyncDao<Message, Long> mMessageDao = null;
    private static volatile MessageDatabaseHelper sHelper = null;

    private MessageDatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * 消息数据库的静态实例化函数
     *
     * @param context 运行环境
     */
    public static synchronized MessageDatabaseHelper getHelper(Context context) {
        // The name depends on the uid at call time, so a call after a login yields a helper for
        // the new user's file.
        String databaseName = BaseDatabaseHelper.getDatabaseName(DATABASE_NAME,
                PassportManager.getInstance().getUid());
        sHelper = new MessageDatabaseHelper(context, databaseName, DATABASE_VERSION);
        return sHelper;
    }

    /**
     * 获取消息数据库表修改函数
     *
     * @return 获取消息数据库表dao
     */
    public AsyncDao<Message, Long> getMessageDao() throws SQLException {
        // The field is checked once without the lock and again inside it, so concurrent first
        // callers build only one wrapper per instance.
        if (mMessageDao == null) {
            synchronized (this) {
                if (mMessageDao == null) {
                    // Built from sHelper, the helper made by the latest getHelper call; that is
                    // this instance when the call comes right after getHelper, as in the data
                    // managers.
                    Dao<Message, Long> unbuffered = sHelper.getDao(Message.class);
                    mMessageDao = new AsyncDao<Message, Long>(unbuffered);
                }
            }
        }
        return mMessageDao;
    }

    /**
     * 当创建数据库时，操作数据库表基础类
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // An existing table is left alone; a failure is printed and not rethrown, so opening
            // continues without the table.
            TableUtils.createTableIfNotExists(connectionSource, Message.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据库，后续可添加代码
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
