/*
 * Type-level, source-only annotation for a startup class: dependencies and process default to
 * empty arrays, and block defaults to true.
 */
package com.baidu.iknow.yap.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface BindStartup {
    Class[] dependencies() default {};

    boolean block() default true;

    String[] process() default {};
}
