/*
 * Configures the uploader for stat items. init fills ClientInfo, fixes the upload URL with device
 * query parameters, and checks for an app upgrade. fillCommonParams stamps each item with login,
 * user and session fields, and server config may change the session timeout. A view show event
 * renews the session if it timed out and reports a view stat for registered classes, while a hide
 * event only marks activity. The remaining overrides give AbstractLogUploader fixed category,
 * interval, storage and protocol settings.
 */
package com.baidu.common.klog;

import android.content.Context;

import com.baidu.async.Task;
import com.baidu.common.klog.core.AbstractLogUploader;
import com.baidu.common.klog.core.ClientInfo;
import com.baidu.common.klog.core.CommonParams;
import com.baidu.common.klog.core.LocalStorageTask;
import com.baidu.storage.task.StorageAccess;
import com.baidu.storage.task.StorageTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计结果上报
 */
public class StatReporter extends AbstractLogUploader<KBaseStatItem> {
    private static final StatReporter INSTANCE = new StatReporter();

    private String baseUrl;
    private String productId;
    private ClientInfo config;
    /**
     * Maps a view class to the name reported when it is shown; classes missing from the map
     * produce no view stat.
     */
    private Map<Class<?>, String> viewNames = new HashMap<>();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    @Override
    public int getProtocolVersion() {
        return 1;
    }

    @Override
    public Map<String, String> buildHeaders(String product, byte[] content, byte[] responseData) {
        Map<String, String> headers = super.buildHeaders(product, content, responseData);
        // The checksum covers the string "<content length>%<response length>", for example
        // "120%0", not the bytes themselves, and both arrays must be non-null.
        CRC32 crc32 = new CRC32();
        crc32.update((content.length + "%" + responseData.length).getBytes());
        headers.put("md5", String.valueOf(crc32.getValue()));
        headers.put("length", String.valueOf(content.length));
        return headers;
    }

    public void init(Context context, String baseUrl, String productId, String sign, String channel) {
        config = ClientInfo.getInstance();
        // config must be assigned before buildUrl, which reads its fields; the query string is
        // built once here and reused.
        if (!config.isInitialized()) {
            config.init(context, sign, channel);
        }
        this.baseUrl = buildUrl(baseUrl);
        this.productId = productId;
        checkUpgrade();
    }

    public void onViewShown(Class<?> viewCls) {
        SessionManager.getInstance().checkTimeout();
        if (viewNames.containsKey(viewCls)) {
            KLog.reportStat("view", viewNames.get(viewCls));
        }
    }

    @Override
    protected void parseConfig(JSONObject configObj) throws JSONException {
        // sessionTimeout is taken as seconds, matching SessionManager.setTimeout.
        if (configObj.has("sessionTimeout")) {
            long timeout = configObj.getLong("sessionTimeout");
            SessionManager.getInstance().setTimeout(timeout);
        }
    }

    @Override
    public boolean fillCommonParams(KBaseStatItem item) {
        CommonParams commonParams = CommonParams.getInstance();
        item.put("l", commonParams.getLogin());
        item.put("paid", commonParams.getPassportId());
        item.put("un", commonParams.getUserName());

        SessionManager sessionManager = SessionManager.getInstance();
        // The first call starts a session, which itself reports a start stat.
        item.put("sid", sessionManager.getSessionId());
        item.put("seq", sessionManager.getSessionIndex());
        item.put("t", String.valueOf(System.currentTimeMillis()));
        // ts is base-36 milliseconds since the session began, while t is decimal wall-clock
        // milliseconds.
        item.put("ts", sessionManager.getElapsedSinceLaunch());
        return true;
    }

    @Override
    public int getStorageType() {
        return 0;
    }

    public void onViewHidden(Class<?> viewCls) {
        SessionManager.getInstance().touch();
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    @Override
    public long getFlushInterval() {
        return 2000;
    }

    @Override
    public long getMinInterval() {
        return 1000;
    }

    @Override
    public String getCategory() {
        return "stat";
    }

    @Override
    public String getFilePrefix() {
        return "prefix";
    }

    @Override
    public Class<? extends KBaseStatItem> getItemClass() {
        return KBaseStatItem.class;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getAppKey() {
        return productId;
    }

    private String buildUrl(String baseUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("v", String.valueOf(config.version));
        params.put("op", config.operator);
        params.put("s", config.sign);
        params.put("mc", config.machineCode);
        params.put("c", config.channel);
        params.put("fr", "android");
        params.put("sv", config.systemVersion);
        params.put("aid", "9");
        params.put("av", config.appVersion);
        params.put("i", config.deviceId);
        // The parameters are collected in a HashMap, so no order is imposed on them here.
        return baseUrl + "?" + buildQuery(params);
    }

    private void checkUpgrade() {
        Task.execute(new Callable<Void>() {
            @Override
            public Void call() {
                StorageTask old = new LocalStorageTask("version", "current", StorageAccess.Mode.READ);
                old.execute();
                String previous = old.getValue();
                // Any stored value other than the current version, including none, counts as an
                // upgrade: the new version is stored and an upgrade stat is sent with pac set to
                // the previous value.
                if (!config.appVersion.equals(old.getValue())) {
                    StorageTask updated = new LocalStorageTask("version", "current", StorageAccess.Mode.WRITE_FORCE);
                    updated.setValue(config.appVersion);
                    updated.execute();
                    // reportStat drops this when KLog filtering is enabled, because upgrade is a
                    // filtered action.
                    KLog.reportStat("upgrade", "upgrade", "pac", previous);
                }
                return null;
            }
        });
    }
}
