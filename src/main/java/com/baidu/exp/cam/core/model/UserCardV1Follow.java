/*
 * Follow tab page of FollowV1 entries with hasMore and base.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class UserCardV1Follow {
    public String type;
    public String id;
    public List<FollowV1> list;
    public boolean hasMore;

    public String base;
}
