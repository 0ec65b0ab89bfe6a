/*
 * Defines the lifecycle that every data manager must implement: init with a context and user ID,
 * then login and logout callbacks.
 */
package com.baidu.exp.cam.core.db.manager;

import android.content.Context;

public abstract class BaseDataManager {

    /**
     * 初始化数据
     */
    public abstract void init(Context context, String userID);

    /**
     * 登录
     */
    public abstract void onLogin(String userID);

    /**
     * 登出
     */
    public abstract void onLogout(String userID);

}
