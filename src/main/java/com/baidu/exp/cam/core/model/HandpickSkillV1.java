/*
 * Featured skill entry: a headline, picture and daytime wrapped around one SkillV1.
 */
package com.baidu.exp.cam.core.model;

// 精彩功夫
public class HandpickSkillV1 {
    public String type;
    public String id;
    public String headline; // 标题
    public long daytime;
    public String picUrl; // 封面图
    public SkillV1 skill; // 功夫
}
