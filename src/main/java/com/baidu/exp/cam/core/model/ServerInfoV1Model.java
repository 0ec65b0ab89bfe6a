/*
 * Envelope whose data.serverInfo.serverTime carries the reported server time.
 */
package com.baidu.exp.cam.core.model;

public class ServerInfoV1Model extends BaseModel {
    public ServerInfoV1Data data;
}
