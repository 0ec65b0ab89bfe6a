package com.baidu.iknow.yap.core.params;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.iknow.yap.core.ParamSource;

import org.joor.Reflect;

public class IntentParamSource implements ParamSource {
    private Intent intent;

    public IntentParamSource(Intent intent) {
        this.intent = intent;
    }

    @Override
    public <T> T get(Class<T> cls, String key) {
        if (this.intent == null) {
            return null;
        }
        Bundle extras = this.intent.getExtras();
        if (extras == null) {
            return null;
        }
        Object value = extras.get(key);
        if (value == null) {
            return null;
        }
        // A value whose runtime class is not cls throws instead of being converted; a primitive cls
        // matches its boxed class, e.g. int matches Integer.
        if (Reflect.wrapper(cls).isAssignableFrom(value.getClass())) {
            return (T) value;
        }
        throw new IllegalArgumentException("\u53c2\u6570\u7c7b\u578b\u4e0d\u5339\u914d:" + key);
    }
}
