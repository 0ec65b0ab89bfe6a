/*
 * Holds the process-wide Volley request queue, built once from an OkHttp-backed network and a disk
 * cache; addRequest forwards to it after init has run.
 */
package com.baidu.decode;

import android.app.Application;

import java.io.File;

public class NetworkManager {
    private static com.squareup.okhttp.OkHttpClient httpClient;
    private static boolean initialized = false;
    private static Application appContext;

    private static com.android.volley.RequestQueue requestQueue;

    public static com.android.volley.RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Only the first call does any work and later calls return at once, so the Application passed
     * first decides the cache directory for the life of the process.
     */
    public static synchronized void init(Application app) {
        if (initialized == false) {
            initialized = true;
        } else {
            return;
        }
        appContext = app;
        if (requestQueue != null) {
            requestQueue.stop();
        }
        requestQueue = createRequestQueue(app);
    }

    /**
     * Before init the queue is null and the request is dropped without any callback.
     */
    public static void addRequest(com.android.volley.Request request) {
        if (requestQueue != null) {
            requestQueue.add(request);
        }
    }

    /**
     * The disk cache lives in a "volley" directory under the app cache dir; the queue is started
     * before it is returned.
     */
    private static com.android.volley.RequestQueue createRequestQueue(Application appContext) {
        File cacheDir = new File(appContext.getCacheDir(), "volley");
        com.android.volley.toolbox.DiskBasedCache diskBasedCache = new com.android.volley.toolbox.DiskBasedCache(cacheDir);
        // The OkHttp client is kept in a static field as well as being wrapped by OkHttpStack for
        // BasicNetwork.
        httpClient = new com.squareup.okhttp.OkHttpClient();
        OkHttpStack httpStack = new OkHttpStack(httpClient);
        com.android.volley.toolbox.BasicNetwork basicNetwork = new com.android.volley.toolbox.BasicNetwork(httpStack);
        com.android.volley.RequestQueue requestQueue = new com.android.volley.RequestQueue(diskBasedCache, basicNetwork);
        requestQueue.start();
        return requestQueue;
    }

}
