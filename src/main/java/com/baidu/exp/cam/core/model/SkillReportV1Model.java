/*
 * Report response; data is untyped, and the outcome follows errNo via isSuccess().
 */
package com.baidu.exp.cam.core.model;

/**
 * 功夫举报
 */
public class SkillReportV1Model extends BaseModel {
    public Object data;
}
