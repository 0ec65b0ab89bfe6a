/*
 * Extends BaseModel directly, so isSuccess() reports the submit outcome.
 */
package com.baidu.exp.cam.core.model;

// 提交某个功夫的评论
public class SkillCommentSubmitV1Model extends BaseModel {
    public Object data; // 没啥数据，返回码为0，则表示成功
}
