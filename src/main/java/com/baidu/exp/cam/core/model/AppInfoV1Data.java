/*
 * Wraps one AppInfoV1 so AppInfoV1Model can expose it as data.
 */
package com.baidu.exp.cam.core.model;

public class AppInfoV1Data {
    public AppInfoV1 appInfo;
}
