/*
 * Holds a required string value; with no Retention given, Java's CLASS default applies, so
 * reflection cannot read it.
 */
package com.baidu.iknow.yap.annotations;

public @interface BindStat {
    String value();
}
