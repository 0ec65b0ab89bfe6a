/*
 * Field-level, source-only annotation with a required string value and an isExport flag that stays
 * false unless set.
 */
package com.baidu.iknow.yap.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface BindExtra {
    String value();

    boolean isExport() default false;
}
