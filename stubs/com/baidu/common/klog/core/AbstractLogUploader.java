// Stand-in for the log upload library (not served): an uploader fills the common params of the
// items it accepts; it uploads nothing.
package com.baidu.common.klog.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLogUploader<T extends LogItem> {
    public abstract int getProtocolVersion();

    public abstract boolean fillCommonParams(T item);

    public abstract int getStorageType();

    public abstract boolean isEncrypted();

    public abstract long getFlushInterval();

    public abstract long getMinInterval();

    public abstract String getCategory();

    public abstract String getFilePrefix();

    public abstract Class<? extends T> getItemClass();

    public abstract boolean isEnabled();

    public abstract String getBaseUrl();

    public abstract String getAppKey();

    protected abstract void parseConfig(JSONObject config) throws JSONException;

    public Map<String, String> buildHeaders(String product, byte[] content, byte[] response) {
        Map<String, String> headers = new HashMap<>();
        headers.put("product", product);
        headers.put("pv", String.valueOf(getProtocolVersion()));
        return headers;
    }

    protected String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    @SuppressWarnings("unchecked")
    void offer(LogItem item) {
        if (isEnabled() && getItemClass().isInstance(item)) {
            fillCommonParams((T) item);
        }
    }
}
