// Stand-in for the log upload library (not served): hands each item to the registered uploaders,
// which keep it locally; nothing is uploaded.
package com.baidu.common.klog.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogDispatcher {
    private static final LogDispatcher INSTANCE = new LogDispatcher();
    private final List<AbstractLogUploader<?>> uploaders = new CopyOnWriteArrayList<>();

    public static LogDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(AbstractLogUploader<?> uploader) {
        uploaders.add(uploader);
    }

    public void dispatch(LogItem item) {
        for (AbstractLogUploader<?> uploader : uploaders) {
            uploader.offer(item);
        }
    }
}
