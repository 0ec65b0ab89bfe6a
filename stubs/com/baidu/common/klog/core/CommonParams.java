// Stand-in for the log upload library (not served): the user fields put into every stat item.
package com.baidu.common.klog.core;

import android.content.pm.ApplicationInfo;

public class CommonParams {
    private static final CommonParams INSTANCE = new CommonParams();
    private String passportId = "";
    private String userName = "";

    public static CommonParams getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        ClientInfo info = ClientInfo.getInstance();
        return info.context != null && (info.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    void setUser(String uid, String name) {
        passportId = uid == null ? "" : uid;
        userName = name == null ? "" : name;
    }

    public String getLogin() {
        return passportId.isEmpty() ? "0" : "1";
    }

    public String getPassportId() {
        return passportId;
    }

    public String getUserName() {
        return userName;
    }
}
