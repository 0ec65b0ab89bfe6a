/*
 * Plain data holder for the user id needed at startup.
 */
package com.baidu.exp.cam.jsonmodel;

/**
 * 启动时需要的信息
 *
 */
public class StartUserJson {

    public String userId;
}
