/*
 * Describes the app, nesting VideoRequirementV1 limits alongside its type and id.
 */
package com.baidu.exp.cam.core.model;

public class AppInfoV1 {
    public String type;
    public String id;

    public VideoRequirementV1 videoRequirement;
}
