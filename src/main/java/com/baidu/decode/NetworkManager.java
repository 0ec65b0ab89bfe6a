package com.baidu.decode;

import android.app.Application;

import java.io.File;

public class NetworkManager {
    private static com.a.a.s httpClient;
    private static boolean initialized = false;
    private static Application appContext;

    private static com.baidu.common.e.m requestQueue;

    public static com.baidu.common.e.m getRequestQueue() {
        return requestQueue;
    }

    /**
     * Only the first call does any work; later calls return at once, even with a different
     * Application.
     */
    public static synchronized void init(Application this_app) {
        if (initialized == false) {
            initialized = true;
        } else {
            return;
        }
        appContext = this_app;
        if (requestQueue != null) {
            requestQueue.b();
        }
        requestQueue = createRequestQueue(this_app);
    }

    /**
     * Requests added before init are dropped without notice.
     */
    public static void addRequest(com.baidu.common.e.l request) {
        if (requestQueue != null) {
            requestQueue.a(request);
        }
    }

    /**
     * The disk cache lives in a "volley" directory under the app cache dir; a() is called on the
     * queue before it is returned.
     */
    private static com.baidu.common.e.m createRequestQueue(Application appContext) {
        File cacheDir = new File(appContext.getCacheDir(), "volley");
        com.baidu.common.e.b.c_2 diskBasedCache = new com.baidu.common.e.b.c_2(cacheDir);
        httpClient = new com.a.a.s();
        com.baidu.common.e.a.a_2 httpStack = new com.baidu.common.e.a.a_2(httpClient);
        com.baidu.common.e.b.a_2 basicNetwork = new com.baidu.common.e.b.a_2(httpStack);
        com.baidu.common.e.m requestQueue = new com.baidu.common.e.m(diskBasedCache, basicNetwork);
        requestQueue.a();
        return requestQueue;
    }

}
