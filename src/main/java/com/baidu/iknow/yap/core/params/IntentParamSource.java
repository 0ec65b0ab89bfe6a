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

    @Override // com.baidu.iknow.yap.core.ParamSource
    public <T> T get(Class<T> cls, String str) {
        if (this.intent == null) {
            return null;
        }
        Bundle extras = this.intent.getExtras();
        if (extras == null) {
            return null;
        }
        Object obj = extras.get(str);
        if (obj == null) {
            return null;
        }
        // A value whose runtime class is not cls throws instead of being converted; a primitive cls
        // matches its boxed class, e.g. int matches Integer.
        if (Reflect.wrapper(cls).isAssignableFrom(obj.getClass())) {
            return (T) obj;
        }
        throw new IllegalArgumentException("\u53c2\u6570\u7c7b\u578b\u4e0d\u5339\u914d:" + str);
    }
}
