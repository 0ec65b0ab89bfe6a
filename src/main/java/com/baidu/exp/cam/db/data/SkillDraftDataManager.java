/*
 * Reads, pages, counts, inserts, updates and deletes SkillDraft rows through an asynchronous dao
 * taken from SkillDraftDatabaseHelper. The dao is set by init, and again by onLogin with the
 * application instance, so one of them must run before any other method. Since the helper's
 * database name depends on the current user id, a login switches the dao to that user's drafts.
 * Most methods report through a DataCallback, while getDraft returns its value directly.
 */
package com.baidu.exp.cam.db.data;

import android.content.Context;

import com.baidu.common.klog.KLog;
import com.baidu.dao.AsyncDao;
import com.baidu.dao.AsyncQueryBuilder;
import com.baidu.dao.DataQuery;
import com.baidu.exp.cam.core.KsBaseApplication;
import com.baidu.exp.cam.core.db.manager.BaseDataManager;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.db.helper.SkillDraftDatabaseHelper;

import java.sql.SQLException;

/**
 * 技能草稿数据库管理类
 */
public class SkillDraftDataManager extends BaseDataManager {

    private static final String TAG = "SkillDraftDataManager";

    /**
     * Null until setupDao first succeeds; a failed later setup leaves the previous dao in place.
     */
    private AsyncDao<SkillDraft, Long> skillDraftDao;


    private void setupDao(Context context) {
        SkillDraftDatabaseHelper helper = SkillDraftDatabaseHelper.getHelper(context);
        try {
            // Any exception is logged and swallowed, so callers of init cannot tell whether the
            // dao is ready.
            skillDraftDao = helper.getSkillDraftDao();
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
     * Nothing is released on logout, so the dao keeps referring to the last user's database until
     * the next login.
     */
    @Override
    public void onLogout(String userIdentifier) {
    }


    /**
     * 根据ID获取草稿
     */
    public SkillDraft getDraft(long id) {
        // Returns whatever result queryForId produced for this primary key, with no exception
        // handling here.
        return skillDraftDao.queryForId(id).getResult();
    }

    /**
     * 查询草稿列表
     *
     * @param page       查询的页码
     * @param numPerPage 每页的id数目
     * @param callback   回调函数
     */
    public void queryDrafts(int page, int numPerPage, final DataQuery.DataCallback callback) {
        AsyncQueryBuilder<SkillDraft, Long> builder = skillDraftDao.queryBuilder();
        try {
            // Newest drafts come first by createTime, pages start at 1, and numPerPage + 1 rows
            // are requested. For example, page 1 with numPerPage 20 gives offset 0 and limit 21,
            // so the 21st row is the first row of page 2.
            builder.orderBy("createTime", false)
                    .offset((page - 1) * numPerPage)
                    .limit(numPerPage + 1);
            // If building the query throws, it is logged and the callback is not invoked from
            // here.
            builder.query(null, callback);
        } catch (SQLException sqlEx) {
            KLog.logErrorWith(TAG, sqlEx, "\u6280\u80fd\u6570\u636e\u5e93\u83b7\u53d6\u5217\u8868\u5931\u8d25\uff01");
        }
    }

    /**
     * 删除草稿id
     *
     * @param id       草稿id
     * @param callback 回调函数
     */
    public void deleteDraft(long id, DataQuery.DataCallback callback) {
        // Deletes by primary key; execute starts the operation and the result goes to the
        // callback.
        skillDraftDao.deleteById(id, null, callback).execute();
    }

    /**
     * 更新草稿
     *
     * @param skillDraft 草稿
     */
    public void updateDraft(SkillDraft skillDraft) {
        // Takes no callback, so this method gives the caller no report of the update's result.
        skillDraftDao.update(skillDraft);
    }

    /**
     * 插入数据
     */
    public void createDraft(SkillDraft draft, DataQuery.DataCallback callback) {
        skillDraftDao.create(draft, null, callback).execute();
    }


    /**
     * 计算数量
     */
    public void countDrafts(String uid, DataQuery.DataCallback callback) {
        AsyncQueryBuilder<SkillDraft, Long> builder;
        try {
            builder = skillDraftDao.queryBuilder();
            // Counts only rows whose uid column equals the given uid, so a uid with no drafts
            // yields zero.
            builder.where().eq("uid", uid);
            builder.countOf(null, callback);
        } catch (SQLException sqlEx) {
            KLog.logErrorWith(TAG, sqlEx, "\u6280\u80fd\u6570\u636e\u5e93\u83b7\u53d6\u6570\u76ee\u5931\u8d25\uff01");
        }
    }
}
