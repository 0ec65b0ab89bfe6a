/*
 * Opens the SQLite database that holds the User table through ORMLite, as a single process-wide
 * instance behind a synchronized getter. The file name comes from BaseDatabaseHelper. The int
 * version here is the schema version that the open helper passes to onCreate and onUpgrade.
 * Callers reach rows through getUserDao, which lazily wraps one Dao for the User class and caches
 * it on the instance. onUpgrade adds columns in place when the stored schema is below 2; if that
 * fails, it drops the table and recreates it.
 */
package com.baidu.exp.cam.core.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.dao.DaoWrapper;
import com.baidu.common.klog.KLog;
import com.baidu.exp.cam.core.KsBaseApplication;
import com.baidu.exp.cam.core.db.table.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 全局表数据库管理
 */
public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "UserDatabaseHelper";
    private static final String DATABASE_NAME = "User";
    /**
     * Schema version, separate from the "V1" tag in the file name. Raising it makes the open
     * helper call onUpgrade with the old and new values, so each step there must be guarded by
     * oldVersion.
     */
    private static final int DATABASE_VERSION = 2;
    private static volatile UserDatabaseHelper sHelper = null;
    private DaoWrapper<User, String> mUserDao = null;

    private UserDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * 获取单例对象
     */
    public static synchronized UserDatabaseHelper getHelper(Context context) {

        // Every caller gets "User_V1.db". Only the first call's context is used, because later
        // calls return the existing instance.
        String databaseName = BaseDatabaseHelper.getDatabaseName(DATABASE_NAME);
        if (sHelper == null) {
            sHelper = new UserDatabaseHelper(context, databaseName, DATABASE_VERSION);
        }
        return sHelper;
    }

    /**
     * 获取UserDao
     *
     * @throws SQLException
     */
    public DaoWrapper<User, String> getUserDao() throws SQLException {
        // The check is repeated inside the lock so that two threads racing past the first null
        // test build only one wrapper.
        if (mUserDao == null) {
            synchronized (this) {
                if (mUserDao == null) {
                    // The constructor is private and only getHelper calls it, storing the result
                    // in sHelper, so sHelper is this same instance here.
                    Dao<User, String> dao = sHelper.getDao(User.class);
                    mUserDao = new DaoWrapper<User, String>(dao);
                }
            }
        }
        return mUserDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Because the table is created only if missing, onCreate can run again after a drop,
            // as onUpgrade does, without failing on an existing table.
            TableUtils.createTableIfNotExists(connectionSource, User.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        Dao<User, String> userDao = null;
        // Moving from schema 1 to 2 adds four columns while keeping existing rows. Each column has
        // a default, so old rows read 0 or an empty string.
        if (oldVersion < 2) {
            try {
                if (null == userDao) {
                    // The Dao is obtained through the application-wide helper, not through the
                    // connectionSource passed to this method.
                    userDao = UserDatabaseHelper.getHelper(
                            KsBaseApplication.getInstance()).getDao(User.class);
                }
                userDao.executeRaw("ALTER TABLE `user` ADD COLUMN challengeCount INTEGER DEFAULT 0;");
                userDao.executeRaw("ALTER TABLE `user` ADD COLUMN fanCount INTEGER DEFAULT 0;");
                userDao.executeRaw("ALTER TABLE `user` ADD COLUMN followCount INTEGER DEFAULT 0;");
                userDao.executeRaw("ALTER TABLE `user` ADD COLUMN desc VARCHAR DEFAULT '';");
            } catch (SQLException e) {
                try {
                    KLog.logErrorWith(TAG, e, "User " + "UpdateDB Version %d To %d final failed",
                            oldVersion, newVersion);
                    // If any ALTER statement fails, the table is dropped with errors ignored and
                    // rebuilt empty. The stored user rows are lost, but the schema then matches
                    // the User class.
                    TableUtils.dropTable(connectionSource, User.class, true);
                    onCreate(database, connectionSource);
                } catch (SQLException e1) {
                    KLog.logErrorWith(TAG, e, "User " + "UpdateDB Version %d To %d final failed",
                            oldVersion, newVersion);
                }
            }
        }
    }
}
