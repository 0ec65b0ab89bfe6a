/*
 * Response envelope whose data leads to the message overview counts.
 */
package com.baidu.exp.cam.core.model;

public class MessageOverviewApiV1Model extends BaseModel {
    public MessageOverviewApiV1Data data;
}
