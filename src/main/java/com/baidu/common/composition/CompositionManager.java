/*
 * Process-wide lookup that maps a requested class to a queue of Composition factories and builds
 * an object from the head of that queue. Requests for classes with no entry log an error and
 * return null.
 */
package com.baidu.common.composition;

import com.baidu.common.klog.KLog;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class CompositionManager {
    public static final String TAG = CompositionManager.class.getSimpleName();
    private static Comparator<Composition> PRIORITY_COMPARATOR = new Comparator<Composition>() {
        @Override
        public int compare(Composition o1, Composition o2) {
            return o1.getPriority() - o2.getPriority();
        }
    };
    private static CompositionManager sInstance = null;
    private Map<Class, Queue<Composition>> compositions;

    public CompositionManager() {
        compositions = new HashMap<Class, Queue<Composition>>();
    }

    /**
     * Double-checked locking creates one shared manager on first use; the public constructor still
     * allows separate instances.
     */
    public static CompositionManager getInstance() {
        if (sInstance == null) {
            synchronized (CompositionManager.class) {
                if (sInstance == null) {
                    sInstance = new CompositionManager();
                }
            }
        }
        return sInstance;
    }

    public <T> T get(Class<T> c) {
        T instance = null;
        if (compositions.containsKey(c)) {
            // The head is only peeked, not removed, and get() runs create(), so each call returns
            // a newly built object.
            instance = (T) compositions.get(c).peek().get();
        } else {
            KLog.logErrorMessage(TAG, "Unresolve Composition:" + c.getSimpleName());
        }
        return instance;
    }

}
