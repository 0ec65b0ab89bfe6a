// Stand-in for the log upload library's settings (not served): holds what setup() is given and
// KlogManager reads.
package com.baidu.common.klog;

import android.content.Context;

public class KlogConfig {
    private static final KlogConfig INSTANCE = new KlogConfig();
    private String reportUrl;
    private String cuid;
    private String channel;

    public static KlogConfig getInstance() {
        return INSTANCE;
    }

    public KlogConfig setup(Context context, String reportUrl, String ruleUrl, String cuid, String channel) {
        this.reportUrl = reportUrl;
        this.cuid = cuid;
        this.channel = channel;
        return this;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getCuid() {
        return cuid;
    }

    public String getChannel() {
        return channel;
    }
}
