/*
 * Keeps the signed-in user on top of PassportManager. The User is cached in memory, loaded lazily
 * from UserDataManager by the passport uid, replaced by fetchUserInfo from the server and cleared
 * by logout. Passport callbacks and listeners registered in init turn login, credential and
 * relogin results into EventAccountChange notifications, and a login call's callback is answered
 * once by PassportCallback.
 */
package com.baidu.exp.cam.core.user;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;
import com.baidu.common.helper.AppInfo;
import com.baidu.decode.Response;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.manager.UserDataManager;
import com.baidu.exp.cam.core.db.table.User;
import com.baidu.exp.cam.core.model.MyUserInfoV1;
import com.baidu.exp.cam.core.model.UserInfoV1Model;
import com.baidu.exp.cam.core.request.UserInfoV1Request;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.exp.cam.passport.callback.ActionListener;
import com.baidu.exp.cam.passport.callback.CredentialListener;
import com.baidu.exp.cam.passport.callback.LoginRequest;
import com.baidu.exp.cam.passport.callback.ResultListener;
import com.baidu.exp.cam.passport.event.EventAccountChange;
import com.baidu.exp.cam.passport.event.EventUserLoginStateChange;
import com.baidu.iknow.yap.core.EventNotifier;

public class UserManager {

    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static UserManager instance = new UserManager();

    /**
     * null means not loaded yet or logged out; getUser and getUid fill it on demand.
     */
    private User user = null;

    /**
     * Holds the callback of the latest login call; a second call before a result replaces the
     * first.
     */
    private LoginCallback loginCallback;

    private UserManager() {}

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * One listener object of each kind is reused for every passport call.
     */
    private PassportCallback passportCallback = new PassportCallback();
    private UserChangeListener userChangeListener = new UserChangeListener();
    private AccountListener accountListener = new AccountListener();

    public void init(Context context) {
        PassportManager pm = PassportManager.getInstance();
        pm.init(context,
                "exp",
                "1",
                "YOUR_PASSPORT_APP_KEY", AppInfo.isDebuggable(), 0);
        pm.setCredentialListener(userChangeListener);

        // A silent share action raises an account change only while passport reports a login.
        pm.registerSilentShareListener(new ActionListener() {
            @Override
            public void onAction() {
                if (PassportManager.getInstance().isLogin()) {
                    EventNotifier.get(EventAccountChange.class).onAccountChange();
                }
            }
        });
    }

    public void login(Context context, LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        // loginPassport starts the same flow without storing a callback, so a callback still
        // pending from here would receive that result.
        PassportManager.getInstance().startLogin(context, passportCallback);
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        // If the database has no row for the uid, user stays null and the lookup repeats on the
        // next call.
        if (user == null && PassportManager.getInstance().isLogin()) {
            user = DataManagerFactory.getInstance().createDataManager(UserDataManager.class).getUserInfo(PassportManager.getInstance().getUid());
        }

        return user;
    }

    public void registerAccountListener(String source) {
        // Sources that are empty or contain "userinfo" return without triggering a relogin.
        if (TextUtils.isEmpty(source) || source.contains("userinfo")) {
            return;
        }

        PassportManager.getInstance().relogin(source, accountListener);
    }

    public String getUid() {
        // Empty string, not null, when logged out or while no user is stored yet.
        String uid = "";
        // Returns the server id stored in user.uid, not the passport uid, which fetchUserInfo puts
        // in bid.
        if (PassportManager.getInstance().isLogin()) {
            if (user == null) {
                user = DataManagerFactory.getInstance().createDataManager(UserDataManager.class).getUserInfo(PassportManager.getInstance().getUid());
            }
            if (user != null) {
                uid = user.uid;
            }
        }

        return uid;
    }

    public void loginPassport(Context context) {
        PassportManager.getInstance().startLogin(context, passportCallback);
    }

    public void logout() {
        // The cache is cleared before the event fires, so listeners reading getUser after logout
        // see no stale user.
        user = null;
        PassportManager.getInstance().logout();
        EventNotifier.get(EventAccountChange.class).onAccountChange();
    }

    public boolean isLoggedIn() {
        return PassportManager.getInstance().isLogin();
    }

    public void fetchUserInfo() {
        UserInfoV1Request req = new UserInfoV1Request();
        // The continuation runs on Task.BACKGROUND_EXECUTOR, so the database save, setUser and the
        // event all happen off the calling thread.
        req.sendWithTask().continueWith(new Continuation<Response<UserInfoV1Model>, Void>() {
            @Override
            public Void then(Task<Response<UserInfoV1Model>> task) {
                Response<UserInfoV1Model> response = task.getResult();
                // A null or failed response leaves both the cached user and the database
                // unchanged.
                if (response != null && response.isSuccess()) {
                    User user = new User();
                    MyUserInfoV1 userInfo = response.data.data.userInfo;
                    user.bid = PassportManager.getInstance().getUid();
                    user.userName = userInfo.userName;
                    user.avatar = userInfo.avatar;
                    user.uid = userInfo.id;
                    user.skillCount = userInfo.skillCount;
                    user.challengeCount = userInfo.challengeCount;
                    user.fanCount = userInfo.fanCount;
                    user.followCount = userInfo.followCount;
                    user.desc = userInfo.desc;
                    DataManagerFactory.getInstance().createDataManager(UserDataManager.class).saveUserInfo(user);
                    setUser(user);
                    EventNotifier.get(EventUserLoginStateChange.class).onLoginStateChange();
                }

                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    class PassportCallback implements LoginRequest {

        @Override
        public void login(String userName, String token, int result) {
            // The account change fires first, whatever the outcome.
            EventNotifier.get(EventAccountChange.class).onAccountChange();
            if (loginCallback != null) {
                // Success needs both userName and token non-empty; the result code is not
                // consulted.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(token)) {
                    loginCallback.onLoginFailure();
                }else {
                    loginCallback.onLoginSuccess();
                }
            }
            // Clearing the field means each login call gets at most one answer.
            loginCallback = null;
        }
    }

    class UserChangeListener implements CredentialListener {

        @Override
        public void onCredentials(String username, String password) {
            EventNotifier.get(EventAccountChange.class).onAccountChange();
        }
    }

    class AccountListener implements ResultListener {

        @Override
        public void onConfirm() {
            EventNotifier.get(EventAccountChange.class).onAccountChange();
        }

        /**
         * Any selection index, like cancel, logs out; only onConfirm keeps the session.
         */
        @Override
        public void onSelect(int index) {
            logout();
        }

        @Override
        public void onCancel() {
            logout();
        }
    }

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailure();
    }
}
