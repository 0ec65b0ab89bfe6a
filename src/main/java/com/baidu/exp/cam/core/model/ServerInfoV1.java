/*
 * Server clock snapshot with a long serverTime, also embedded in BackGroundV1Data.
 */
package com.baidu.exp.cam.core.model;

// 服务信息（服务器时间）
public class ServerInfoV1 {
    public String type;
    public String id;
    public long serverTime;
}
