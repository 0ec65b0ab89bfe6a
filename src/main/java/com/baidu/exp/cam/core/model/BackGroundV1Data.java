/*
 * Bundles user, server, app and message overview objects into one payload.
 */
package com.baidu.exp.cam.core.model;

public class BackGroundV1Data {
    public MyUserInfoV1 userInfo;
    public ServerInfoV1 serverInfo;
    public AppInfoV1 appInfo;
    public MessageOverviewV1 messageOverview;
}
