/*
 * Lazily creates one shared instance and, when asked, fetches app info asynchronously, keeping
 * only the video requirement from a successful response in VideoPrefs.
 */
package com.baidu.exp.cam.app;

import com.baidu.decode.Response;
import com.baidu.exp.cam.core.model.AppInfoV1Model;
import com.baidu.exp.cam.core.request.AppInfoV1Request;
import com.baidu.exp.cam.video.mv.VideoPrefs;

public class AppInfoManager {
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AppInfoManager instance;

    public static AppInfoManager getInstance() {
        if (instance == null) {
            synchronized (AppInfoManager.class) {
                if (instance == null) {
                    instance = new AppInfoManager();
                }
            }
        }

        return instance;
    }

    public void loadAppInfo() {
        AppInfoV1Request request = new AppInfoV1Request();
        request.sendAsync(new Response.ResponseListener<AppInfoV1Model>() {
            @Override
            public void onResponse(Response<AppInfoV1Model> response) {
                // A failed response leaves whatever requirement was saved before untouched.
                if (response.isSuccess()) {
                    VideoPrefs.saveRequirement(response.data.data.appInfo.videoRequirement);
                }
            }
        });
    }
}
