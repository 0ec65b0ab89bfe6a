/*
 * Type-level annotation whose required value is a Class; SOURCE retention keeps it out of compiled
 * classes.
 */
package com.baidu.iknow.yap.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface BindIntentConfig {
    Class<?> value();
}
