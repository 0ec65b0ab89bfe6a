/*
 * Admin flags for a user card, with ban and unban as separate booleans.
 */
package com.baidu.exp.cam.core.model;

public class UserCardV1AdminOp {
    public String type;
    public String id;
    public boolean ban;
    public boolean unban;
}
