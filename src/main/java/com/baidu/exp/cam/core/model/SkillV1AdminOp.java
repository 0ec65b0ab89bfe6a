/*
 * Two admin permission flags, ban and delete, attached as SkillV1.adminOp.
 */
package com.baidu.exp.cam.core.model;

public class SkillV1AdminOp {
    public String type;
    public String id;
    public boolean ban;
    public boolean delete;
}
