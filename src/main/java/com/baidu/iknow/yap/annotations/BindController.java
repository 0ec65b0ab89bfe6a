/*
 * Type-level annotation with one required Class value; SOURCE retention means only annotation
 * processors read it.
 */
package com.baidu.iknow.yap.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface BindController {
    Class<?> value();
}
