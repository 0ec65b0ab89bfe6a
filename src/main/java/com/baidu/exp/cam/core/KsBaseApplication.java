/*
 * Exposes the running application statically; getInstance returns null until onCreate has run.
 */
package com.baidu.exp.cam.core;

import com.baidu.common.base.CommonBaseApplication;

public class KsBaseApplication extends CommonBaseApplication {
    private static KsBaseApplication instance = null;

    public static KsBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
