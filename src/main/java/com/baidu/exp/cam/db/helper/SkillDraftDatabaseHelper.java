/*
 * Opens a SQLite database of SkillDraft rows through OrmLite, with one file per user, and exposes
 * it as an asynchronous dao. getHelper builds a new helper whose file name combines the base name
 * with the uid current at that moment, and records the helper in sHelper. getSkillDraftDao lazily
 * wraps sHelper's OrmLite dao in an AsyncDao and keeps it on the instance, while onCreate makes
 * sure the table exists when the file is first created.
 */
package com.baidu.exp.cam.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.dao.AsyncDao;
import com.baidu.exp.cam.core.db.helper.BaseDatabaseHelper;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.passport.PassportManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 技能草稿数据库
 */
public class SkillDraftDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "SkillDraftNew";
    /**
     * The version handed to the open helper; increasing it triggers onUpgrade, whose body is
     * empty.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Lives on the instance, so every fresh helper from getHelper begins with no cached dao.
     */
    private AsyncDao<SkillDraft, Long> mSkillDraftDao = null;
    private static volatile SkillDraftDatabaseHelper sHelper = null;

    private SkillDraftDatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * 技能草稿数据库的静态实例化函数
     *
     * @param context 运行环境
     */
    public static synchronized SkillDraftDatabaseHelper getHelper(Context context) {
        // Because the uid is read at each call, the data manager's onLogin reaches the newly
        // logged-in user's draft file.
        String databaseName = BaseDatabaseHelper.getDatabaseName(DATABASE_NAME,
                PassportManager.getInstance().getUid());
        sHelper = new SkillDraftDatabaseHelper(context, databaseName, DATABASE_VERSION);
        return sHelper;
    }

    /**
     * 获取技能草稿数据库表修改函数
     *
     * @return 获取技能草稿数据库表dao
     */
    public AsyncDao<SkillDraft, Long> getSkillDraftDao() throws SQLException {
        // Double-checked under the instance lock, so racing first callers share a single wrapper.
        if (mSkillDraftDao == null) {
            synchronized (this) {
                if (mSkillDraftDao == null) {
                    // Comes from sHelper, the helper created by the most recent getHelper call,
                    // which matches this instance when used right after getHelper.
                    Dao<SkillDraft, Long> unbuffered = sHelper.getDao(SkillDraft.class);
                    mSkillDraftDao = new AsyncDao<SkillDraft, Long>(unbuffered);
                }
            }
        }
        return mSkillDraftDao;
    }

    /**
     * 当创建数据库时，操作数据库表基础类
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Creates the table only if it is absent; an SQLException is printed and swallowed
            // rather than failing the open.
            TableUtils.createTableIfNotExists(connectionSource, SkillDraft.class);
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
