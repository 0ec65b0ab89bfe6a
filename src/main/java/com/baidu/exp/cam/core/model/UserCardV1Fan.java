/*
 * Fan tab page of FanV1 entries with hasMore and base.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class UserCardV1Fan {
    public String type;
    public String id;
    public List<FanV1> list;
    public boolean hasMore;

    public String base;
}
