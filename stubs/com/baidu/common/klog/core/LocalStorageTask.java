// Stand-in for the log upload library (not served): a value kept in the app's SharedPreferences.
package com.baidu.common.klog.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.storage.task.StorageAccess;
import com.baidu.storage.task.StorageTask;

public class LocalStorageTask extends StorageTask {
    private final String group;
    private final String key;
    private final StorageAccess.Mode mode;

    public LocalStorageTask(String group, String key, StorageAccess.Mode mode) {
        this.group = group;
        this.key = key;
        this.mode = mode;
    }

    @Override
    public void execute() {
        SharedPreferences prefs = ClientInfo.getInstance().context.getSharedPreferences("klog_" + group, Context.MODE_PRIVATE);
        if (mode == StorageAccess.Mode.READ) {
            setValue(prefs.getString(key, null));
        } else {
            prefs.edit().putString(key, getValue()).apply();
        }
    }
}
