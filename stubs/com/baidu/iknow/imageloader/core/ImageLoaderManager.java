// Stand-in for the maker's image loader library (com.baidu.iknow.imageloader): decodes a local file
// or an http(s) URL off the main thread into a memory cache.
package com.baidu.iknow.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoaderManager {
    public interface Callback {
        void onLoaded(String source, Bitmap bitmap);
    }

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void clearMemory() {
        memory.evictAll();
    }

    public Bitmap getCached(String source) {
        return memory.get(source);
    }

    /**
     * Calls back on the main thread with the bitmap, or null when it can't be read.
     */
    public void load(final String source, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Bitmap bitmap = decode(source);
            if (bitmap != null) {
                memory.put(source, bitmap);
            }
            main.post(() -> callback.onLoaded(source, bitmap));
        });
    }

    private static Bitmap decode(String source) {
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            return BitmapFactory.decodeFile(source.startsWith("file://") ? source.substring(7) : source);
        } catch (Exception e) {
            return null;
        }
    }
}
