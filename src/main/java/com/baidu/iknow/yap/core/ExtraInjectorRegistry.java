/*
 * Process-wide registry that maps activity classes to ExtraInjectors. inject rebuilds the
 * registration key from the target's runtime class. It then gives the matching injector either the
 * Intent's URI query parameters or its extras.
 */
package com.baidu.iknow.yap.core;

import android.content.Intent;
import android.net.Uri;

import com.baidu.iknow.yap.core.cache.ObjectCache;
import com.baidu.iknow.yap.core.params.IntentParamSource;
import com.baidu.iknow.yap.core.params.MapParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExtraInjectorRegistry {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built registry to other
     * threads.
     */
    private static volatile ExtraInjectorRegistry instance;
    private ObjectCache<ExtraInjector> injectors = new ObjectCache<>();

    private ExtraInjectorRegistry() {
    }

    public static ExtraInjectorRegistry getInstance() {
        if (instance == null) {
            synchronized (ExtraInjectorRegistry.class) {
                if (instance == null) {
                    instance = new ExtraInjectorRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no injector is found for target's class. target and intent must not be null.
     */
    public <T> Map<String, Object> inject(T target, Intent intent) {
        Map<String, Object> extras;
        // The key comes from the runtime class, so a subclass of a registered activity looks up
        // its own name; if reflective creation fails, inject gets null.
        ExtraInjector extraInjector = this.injectors.get(target.getClass().getCanonicalName() + "ExtraInjector");
        if (extraInjector == null) {
            return null;
        }
        Uri data = intent.getData();
        // A data URI takes precedence, and the Intent's extras are then ignored. For a query name
        // that appears more than once, getQueryParameter keeps only its first value.
        if (data != null) {
            LinkedHashMap<String, String> queryParams = new LinkedHashMap<String, String>();
            for (String name : data.getQueryParameterNames()) {
                queryParams.put(name, data.getQueryParameter(name));
            }
            extras = extraInjector.inject(target, new MapParamSource(queryParams));
        } else {
            extras = extraInjector.inject(target, new IntentParamSource(intent));
        }
        return extras;
    }

    public <T> void register(Class<T> cls, ExtraInjector<T> extraInjector) {
        this.injectors.put(cls.getCanonicalName() + "ExtraInjector", extraInjector);
    }
}
