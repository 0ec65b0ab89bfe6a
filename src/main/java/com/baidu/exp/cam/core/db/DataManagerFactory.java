/*
 * Keeps one lazily created instance of each BaseDataManager subclass, all bound to the uid of the
 * user logged in at the time. Account changes arrive through onAccountChange, which updates the
 * shared uid, tells every cached manager to log in or out and, on login, fetches the user profile
 * before broadcasting EventUserLoginStateChange. Managers created later are initialised with
 * whatever uid is current at that moment, so creation and account changes share mCurrentLoginUid
 * and instanceCache.
 */
package com.baidu.exp.cam.core.db;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.ObjectUtils;
import com.baidu.decode.Response;
import com.baidu.exp.cam.core.KsBaseApplication;
import com.baidu.exp.cam.core.db.manager.BaseDataManager;
import com.baidu.exp.cam.core.db.manager.UserDataManager;
import com.baidu.exp.cam.core.db.table.User;
import com.baidu.exp.cam.core.model.MyUserInfoV1;
import com.baidu.exp.cam.core.model.UserInfoV1Model;
import com.baidu.exp.cam.core.request.UserInfoV1Request;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.exp.cam.passport.event.EventAccountChange;
import com.baidu.exp.cam.passport.event.EventUserLoginStateChange;
import com.baidu.iknow.yap.core.EventNotifier;
import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DataManagerFactory extends EventHandler implements EventAccountChange {

    /**
     * Keyed by the requested class, so each manager type exists at most once; entries are only
     * added, never removed on logout.
     */
    private Map<Class<? extends BaseDataManager>, BaseDataManager> instanceCache = new HashMap<>();

    private Context mContext;

    /**
     * An empty string stands for "no user logged in"; every comparison in onAccountChange relies
     * on that convention.
     */
    private volatile String mCurrentLoginUid = "";
    private static DataManagerFactory instance = null;

    private DataManagerFactory(Context context, String uid) {
        // Binds the handler to the main looper, whatever thread first calls getInstance.
        super(context, Looper.getMainLooper());
        this.mContext = context;
        this.mCurrentLoginUid = uid;
    }

    /**
     * Double-checked lazy singleton; the initial uid comes from PassportManager on the first call
     * only and afterwards changes solely through onAccountChange.
     */
    public static DataManagerFactory getInstance() {
        if (instance == null) {
            synchronized (DataManagerFactory.class) {
                if (instance == null) {
                    String currentLoginUid = "";
                    if (PassportManager.getInstance().isLogin()) {
                        currentLoginUid = PassportManager.getInstance().getUid();
                    } else {
                        currentLoginUid = "";
                    }
                    instance = new DataManagerFactory(KsBaseApplication.getInstance(), currentLoginUid);
                }
            }
        }
        return instance;
    }

    /**
     * Needs a public no-arg constructor; if reflection fails, null is returned and nothing is
     * cached, so the next call tries again.
     */
    public synchronized <T extends BaseDataManager> T createDataManager(Class<T> clazz) {
        BaseDataManager dataManager = instanceCache.get(clazz);
        if (dataManager == null) {
            try {
                dataManager = clazz.newInstance();
                // The manager is initialised before it is cached, so no caller ever receives one
                // without a uid.
                dataManager.init(mContext, mCurrentLoginUid);
                instanceCache.put(clazz, dataManager);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return (T) dataManager;
    }

    @Override
    public void onAccountChange() {
        String oldUid = mCurrentLoginUid;
        String newUid = PassportManager.getInstance().getUid();
        // A missing bduss or missing uid both count as logged out, normalising newUid to "".
        if (TextUtils.isEmpty(PassportManager.getInstance().getBduss()) || TextUtils.isEmpty(newUid)) {
            newUid = "";
        }

        mCurrentLoginUid = newUid;

        // Copies the values so the loops below are unaffected when the profile callback later adds
        // UserDataManager through createDataManager.
        Set<BaseDataManager> dataManagers = new HashSet<BaseDataManager>(instanceCache.values());

        // Nothing happens when the uid is unchanged, for example "" to "" or the same user logging
        // in again.
        if (!ObjectUtils.equal(newUid, oldUid)) {
            if (!ObjectUtils.equal(newUid, "")) {
                for (BaseDataManager dataManager : dataManagers) {
                    dataManager.onLogin(newUid);
                }
                // The continuation runs on the UI thread; the login event fires only after the
                // profile is stored.
                new UserInfoV1Request().sendWithTask().continueWith(new Continuation<Response<UserInfoV1Model>, Void>() {
                    @Override
                    public Void then(Task<Response<UserInfoV1Model>> task) {
                        Response<UserInfoV1Model> response = task.getResult();
                        if (response != null) {
                            if (response.isSuccess()) {
                                User user = new User();
                                MyUserInfoV1 userInfoV1 = response.data.data.userInfo;
                                // bid holds the passport uid, while uid holds the server's own id
                                // for the user.
                                user.bid = PassportManager.getInstance().getUid();
                                user.userName = userInfoV1.userName;
                                user.avatar = userInfoV1.avatar;
                                user.uid = userInfoV1.id;
                                user.skillCount = userInfoV1.skillCount;
                                user.challengeCount = userInfoV1.challengeCount;
                                user.fanCount = userInfoV1.fanCount;
                                user.followCount = userInfoV1.followCount;
                                user.desc = userInfoV1.desc;
                                UserDataManager userDataManager = createDataManager(UserDataManager.class);
                                userDataManager.saveUserInfo(user);
                                UserManager.getInstance().setUser(user);
                                EventNotifier.get(EventUserLoginStateChange.class).onLoginStateChange();
                            } else {
                                // An unsuccessful response undoes the login; a null response
                                // leaves state as it is and sends no event.
                                PassportManager.getInstance().logout();
                                mCurrentLoginUid = "";
                                EventNotifier.get(EventUserLoginStateChange.class).onLoginStateChange();
                            }

                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);

            } else {
                for (BaseDataManager dataManager : dataManagers) {
                    // newUid is always "" here.
                    dataManager.onLogout(newUid);
                }
                EventNotifier.get(EventUserLoginStateChange.class).onLoginStateChange();
            }
        }

    }
}
