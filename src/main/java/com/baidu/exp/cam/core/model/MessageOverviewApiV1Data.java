/*
 * Nests one MessageOverviewV1 under overview for MessageOverviewApiV1Model.
 */
package com.baidu.exp.cam.core.model;

/**
 * 消息概览信息接口 - 二级数据
 */
public class MessageOverviewApiV1Data {
    public MessageOverviewV1 overview;
}
