/*
 * Type-level, source-only annotation that pairs a required Class value with an int type defaulting
 * to 0.
 */
package com.baidu.iknow.yap.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface BindItem {
    Class<?> value();

    int type() default 0;
}
