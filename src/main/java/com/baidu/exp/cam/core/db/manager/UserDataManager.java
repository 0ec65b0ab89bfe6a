/*
 * Holds a User DAO taken from the shared UserDatabaseHelper and reads and saves user rows through
 * it. init must run before any read or write. It ignores the user ID because the user table lives
 * in the single global database. Login and logout do nothing here.
 */
package com.baidu.exp.cam.core.db.manager;

import android.content.Context;

import com.baidu.dao.DaoWrapper;
import com.baidu.common.klog.KLog;
import com.baidu.exp.cam.core.db.helper.UserDatabaseHelper;
import com.baidu.exp.cam.core.db.table.User;

import java.sql.SQLException;

/**
 * 用户及
 * 公共数据管理
 */
public class UserDataManager extends BaseDataManager {

    private static final String TAG = "UserDataManager";
    private DaoWrapper<User, String> mUserDao;

    @Override
    public void init(Context context, String userID) {
        resetDatabase(context);
    }

    @Override
    public void onLogin(String userID) {

    }

    @Override
    public void onLogout(String userID) {

    }

    /**
     * Any failure is logged, not rethrown, which leaves mUserDao unset.
     */
    private void resetDatabase(Context context) {
        UserDatabaseHelper helper = UserDatabaseHelper.getHelper(context);
        try {

            mUserDao = helper.getUserDao();
        } catch (SQLException e) {
            KLog.logErrorWith(TAG, e, "\u6280\u80fd\u6570\u636e\u5e93\u521b\u5efa\u5931\u8d25\uff01");
        } catch (Exception e) {
            KLog.logErrorWith(TAG, e, "unexpected exception!");
        }
    }

    /**
     * 获取用户信息
     */
    public User getUserInfo(String id) {
        // Requires a successful init first. If mUserDao is unset, this line throws
        // NullPointerException.
        return mUserDao.queryById(id).getResult();
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(User user) {
        try {
            // Exceptions from saving are logged and swallowed, so the caller gets no sign that the
            // write failed.
            mUserDao.save(user);
        } catch (Exception e) {
            KLog.logError(TAG, e);
        }

    }
}
