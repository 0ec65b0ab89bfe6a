// Stand-in for the log upload library (not served): a log item is a map of string params.
package com.baidu.common.klog.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogItem {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /** Takes key, value, key, value, ... */
    public void putAll(String... keyValuePairs) {
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            put(keyValuePairs[i], keyValuePairs[i + 1]);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }
}
