/*
 * Holds pulled SystemMessageV1 entries; it has no hasMore or base fields.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class SystemMessagePullV1Data {
    public List<SystemMessageV1> list;
}
