/*
 * Nests a single ServerInfoV1 under serverInfo for ServerInfoV1Model.
 */
package com.baidu.exp.cam.core.model;

public class ServerInfoV1Data {
    public ServerInfoV1 serverInfo;
}
