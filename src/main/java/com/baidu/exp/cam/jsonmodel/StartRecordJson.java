/*
 * Plain data holder for the challenge id and title needed when recording starts.
 */
package com.baidu.exp.cam.jsonmodel;

/**
 * 开始录制时需要的信息
 *
 */
public class StartRecordJson {

    public String challengeId;
    public String challengeTitle;
}
