/*
 * Gives paged, newest-first reads and inserts of Message rows through an asynchronous dao taken
 * from MessageDatabaseHelper. The dao is set by init, and set again by onLogin using the
 * application instance as context, so one of these must run before queryMessages or createMessage.
 * Because the helper names its database after the current user id, a login switches the dao to
 * that user's messages. Results reach the caller only through the DataCallback.
 */
package com.baidu.exp.cam.db.data;

import android.content.Context;

import com.baidu.common.klog.KLog;
import com.baidu.dao.AsyncDao;
import com.baidu.dao.AsyncQueryBuilder;
import com.baidu.dao.DataQuery;
import com.baidu.exp.cam.core.KsBaseApplication;
import com.baidu.exp.cam.core.db.manager.BaseDataManager;
import com.baidu.exp.cam.core.db.table.Message;
import com.baidu.exp.cam.db.helper.MessageDatabaseHelper;

import java.sql.SQLException;

/**
 * 消息数据库管理类
 */
public class MessageDataManager extends BaseDataManager {

    private static final String TAG = "MessageDataManager";

    /**
     * Null until setupDao first succeeds, and replaced on every later init.
     */
    private AsyncDao<Message, Long> mMessageDao;


    private void setupDao(Context context) {
        MessageDatabaseHelper helper = MessageDatabaseHelper.getHelper(context);
        try {
            // On either exception the failure is only logged, and the field keeps its previous
            // value, which is null if no earlier call succeeded.
            mMessageDao = helper.getMessageDao();
        } catch (SQLException sqlEx) {
            KLog.logErrorWith(TAG, sqlEx, "\u6280\u80fd\u6570\u636e\u5e93\u521b\u5efa\u5931\u8d25\uff01");
        } catch (Exception ex) {
            KLog.logErrorWith(TAG, ex, "unexpected exception!");
        }
    }

    @Override
    public void init(Context context, String userIdentifier) {
        setupDao(context);
    }


    @Override
    public void onLogin(String userIdentifier) {
        init(KsBaseApplication.getInstance(), userIdentifier);
    }


    /**
     * Nothing is released here, so the dao keeps referring to the last user's database until the
     * next login.
     */
    @Override
    public void onLogout(String userIdentifier) {
    }


    /**
     * 查询私信列表
     * @param page 查询的页码
     * @param numPerPage 每页的id数目
     * @param callback 回调函数
     */
    public void queryMessages(int page, int numPerPage, final DataQuery.DataCallback callback) {
        AsyncQueryBuilder<Message, Long> builder = mMessageDao.queryBuilder();
        try {
            // Pages are numbered from 1 and sorted by messageTime, newest first, and one row more
            // than numPerPage is requested. For example, page 3 with numPerPage 10 gives offset 20
            // and limit 11, which is rows 21 to 31 of the sorted table; the last of these already
            // belongs to page 4.
            builder.orderBy("messageTime", false)
                    .offset((page - 1) * numPerPage)
                    .limit(numPerPage + 1);
            // If building the query throws, the error is logged below and the callback is not
            // invoked from this method.
            builder.query(null, callback);
        } catch (SQLException sqlEx) {
            KLog.logErrorWith(TAG, sqlEx, "\u6280\u80fd\u6570\u636e\u5e93\u83b7\u53d6\u5217\u8868\u5931\u8d25\uff01");
        }
    }


    /**
     * 插入数据
     */
    public void createMessage(Message message, DataQuery.DataCallback callback) {
        // The insert is started by execute and its outcome goes to the callback; nothing is caught
        // here.
        mMessageDao.create(message, null, callback).execute();
    }
}
