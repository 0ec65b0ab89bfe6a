/*
 * Runs the anti-spam setup at startup. The native library produces init data, which is sent to the
 * server, and the token from a successful reply is passed back to the native side together with
 * the device's ANDROID_ID. Whatever the outcome, setReady raises the flag and tells RequestQueue
 * to process its queue. Requests waiting on NetRequestHandler.isReady are released that way.
 */
package com.baidu.exp.cam.core.net;

import android.content.Context;
import android.provider.Settings;

import com.baidu.common.klog.KLog;
import com.baidu.decode.RequestQueue;
import com.baidu.decode.Response;
import com.baidu.exp.cam.common.net.AntiSpamNative;
import com.baidu.exp.cam.core.model.AntispamV1Model;
import com.baidu.exp.cam.core.request.AntispamV1Request;
import com.baidu.exp.cam.core.support.ExpCamConfig;

/**
 * Fetches the anti-spam token; requests that need verification wait until this is ready. Without
 * the native library there is no token, and requests go out unsigned.
 */
public class AntiSpam {

    /**
     * volatile so that a write from one thread is seen by readers on other threads.
     */
    private static volatile boolean ready = false;

    public static boolean isReady() {
        return ready;
    }

    public static void init(final Context context, boolean mainProcess) {
        try {
            // If the native library is missing, this call throws UnsatisfiedLinkError and no
            // request is sent; the catch below still marks the flag ready.
            String data = AntiSpamNative.nativeInitAntispam(context, ExpCamConfig.getCuid(), ExpCamConfig.getVersionName());
            new AntispamV1Request(data).sendAsync(new Response.ResponseListener<AntispamV1Model>() {
                @Override
                public void onResponse(Response<AntispamV1Model> response) {
                    // A failed reply or missing data skips the token but still sets ready, so
                    // waiting requests go out without it.
                    if (response.isSuccess() && response.data.data != null) {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        AntiSpamNative.nativeSetToken(context, response.data.data.data, androidId, "", ExpCamConfig.getVersionName());
                    }
                    setReady();
                }
            });
        } catch (UnsatisfiedLinkError e) {
            KLog.logErrorWith("AntiSpam", e, "anti_spam unavailable");
            setReady();
        }
    }

    private static void setReady() {
        ready = true;
        // Queued requests are processed only after the flag is set, so the queue sees the engine
        // as ready.
        RequestQueue.getInstance().processQueue();
    }
}
