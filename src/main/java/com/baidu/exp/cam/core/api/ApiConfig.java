/*
 * Holds the relative request paths of the server API as string constants, grouped by the second
 * path segment: system, home, skill, user, message and video. Every path starts with "/camapi/",
 * and ExpCamConfig strips one trailing slash from its host, so joining the host and a path leaves
 * a single separator between them.
 */
package com.baidu.exp.cam.core.api;

/**
 * 接口路径配置
 */
@SuppressWarnings("PMD.AbstractClassShouldStartWithAbstractNamingRule")
public class ApiConfig {

    public static final String APPINFOV1_URL = "/camapi/system/appinfo";

    public static final String SERVERINFOV1_URL = "/camapi/system/serverinfo";

    public static final String ANTISPAMV1_URL = "/camapi/system/antispam";

    public static final String BACKGROUNDV1_URL = "/camapi/system/background";

    public static final String HOMEPAGEV1_URL = "/camapi/home/homepage";

    public static final String HOTSKILLV1_URL = "/camapi/skill/hotskill";

    public static final String MYSKILLV1_URL = "/camapi/skill/myskill";

    /**
     * This is the same string as MYSKILLV1_URL, so code that compares paths cannot tell the two
     * constants apart.
     */
    public static final String MYSKILLV2_URL = "/camapi/skill/myskill";

    /**
     * The skill endpoints from here through SKILLLIKEV1_URL all sit under /camapi/skill.
     */
    public static final String SKILLSUBMITV1_URL = "/camapi/skill/submit";

    public static final String SKILLDETAILV1_URL = "/camapi/skill/detail";

    public static final String SKILLCOMMENTLISTV1_URL = "/camapi/skill/commentlist";

    public static final String SKILLCOMMENTSUBMITV1_URL = "/camapi/skill/commentsubmit";

    public static final String SKILLREPORTV1_URL = "/camapi/skill/report";

    public static final String SKILLLIKEV1_URL = "/camapi/skill/like";

    public static final String USERINFOV1_URL = "/camapi/user/userinfo";

    public static final String USERCARDV1_URL = "/camapi/user/usercard";

    public static final String FOLLOWACTIONV1_URL = "/camapi/user/follow";

    /**
     * The user edit paths split profile changes into avatar, name, description and a general info
     * path.
     */
    public static final String EDITUSERAVATARV1_URL = "/camapi/user/editavatar";

    public static final String EDITUSERNAMEV1_URL = "/camapi/user/editname";

    public static final String EDITUSERDESCV1_URL = "/camapi/user/editdesc";

    public static final String EDITUSERINFOV1_URL = "/camapi/user/editinfo";

    public static final String MESSAGEOVERVIEWAPIV1_URL = "/camapi/message/overview";

    public static final String MESSAGEDELETEV1_URL = "/camapi/message/delete";

    public static final String MESSAGELISTV1_URL = "/camapi/message/list";

    public static final String MESSAGEREADV1_URL = "/camapi/message/read";

    public static final String SYSTEMMESSAGEPULLV1_URL = "/camapi/message/systempull";

    public static final String CREATEVIDEOV1_URL = "/camapi/video/create";

    public static final String UPLOADVIDEOV1_URL = "/camapi/video/upload";
}
