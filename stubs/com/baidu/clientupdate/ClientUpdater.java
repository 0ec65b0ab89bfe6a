// Small replacement for the client-update SDK (not served). The offer is a JSON file named by the
// system property "expcam.update.offer", e.g. {"versionCode":2,"versionName":"1.1","changelog":"..",
// "url":"file or http url of the apk","force":0}; it is an update when its versionCode is above the
// installed one. No offer means no update. Downloads copy the url into the app's cache directory
// and report through the SDK's broadcasts.
package com.baidu.clientupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;
import com.baidu.clientupdate.download.Download;
import com.baidu.clientupdate.download.DownloadState;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ClientUpdater {
    public static final String OFFER_PROPERTY = "expcam.update.offer";
    private static ClientUpdater instance;
    private final Context context;

    private ClientUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClientUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new ClientUpdater(context);
        }
        return instance;
    }

    public void setOsName(String osName) {
    }

    public void setTypeId(String typeId) {
    }

    public void setFrom(String from) {
    }

    public void setUseRSA(boolean useRSA) {
    }

    public void setUseCFG(boolean useCFG) {
    }

    public void setDownloadPublicKey(boolean download) {
    }

    public void cancelAutoCheckUpdate() {
    }

    public void checkUpdate(IClientUpdaterCallback callback) {
        ClientUpdateInfo info = new ClientUpdateInfo();
        info.mStatus = "0";
        String offer = System.getProperty(OFFER_PROPERTY, "");
        try {
            if (!offer.isEmpty()) {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(offer).toPath()), StandardCharsets.UTF_8));
                callback.onFetched(json);
                int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                if (json.getInt("versionCode") > installed) {
                    info.mStatus = "1";
                    info.mVercode = String.valueOf(json.getInt("versionCode"));
                    info.mVername = json.optString("versionName");
                    info.mChangelog = json.optString("changelog");
                    info.mDownurl = json.optString("url");
                    info.mIsForceUpdate = String.valueOf(json.optInt("force"));
                }
            }
        } catch (Exception e) {
            callback.onException(new JSONObject());
            return;
        }
        callback.onCompleted(info, new RuleInfo());
    }

    /**
     * The copy runs in one pass, shows no notification, and broadcasts progress only once, at 100,
     * after a full copy; a failed copy sends only the status change. The real SDK reports progress
     * while its download runs.
     */
    public void startDownload(final ClientUpdateInfo info, Object notification) {
        new Thread(() -> {
            Download download = new Download();
            download.mSourceKey = context.getPackageName() + "_" + info.mVercode;
            File apk = new File(context.getCacheDir(), context.getPackageName() + "_" + info.mVercode + ".apk");
            try (InputStream in = info.mDownurl.contains("://") ? new URL(info.mDownurl).openStream()
                    : Files.newInputStream(new File(info.mDownurl).toPath());
                 OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                download.mSavedPath = apk.getPath();
                download.mState = DownloadState.FINISH;
                broadcast("com.baidu.clientupdate.download.PROGRESS_CHANGE", download, 100);
            } catch (Exception e) {
                download.mState = DownloadState.FAILED;
            }
            broadcast("com.baidu.clientupdate.download.STATUS_CHANGE", download, 0);
        }).start();
    }

    public void startPatchDownload(ClientUpdateInfo info, Object notification) {
        startDownload(info, notification);
    }

    private void broadcast(String action, Download download, int progress) {
        Intent intent = new Intent(action).putExtra("download", download).putExtra("progress", progress);
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
