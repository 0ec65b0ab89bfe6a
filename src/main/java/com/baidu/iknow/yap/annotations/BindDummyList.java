/*
 * Type-level, source-only annotation with a required int type and a path that defaults to the
 * empty string.
 */
package com.baidu.iknow.yap.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface BindDummyList {
    String path() default "";

    int type();
}
