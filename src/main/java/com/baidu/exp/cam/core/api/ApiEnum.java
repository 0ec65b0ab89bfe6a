/*
 * Groups plain int constants for request and response fields into nested classes, one per field
 * kind, rather than Java enums, so the values compare directly with int fields. Every group
 * reserves 0 as DEFAULT. In every group except MessageType, the other values count upward from 1
 * without gaps.
 */
package com.baidu.exp.cam.core.api;

/**
 * 接口参数枚举
 */
public class ApiEnum {

    public static class SkillStatus {
        public static final int DEFAULT = 0;

        public static final int PUBLISHED = 1;

        public static final int DENIED = 2;

        public static final int BANNED = 3;

        public static final int DELETED = 4;
    }

    public static class SkillLikeStatus {
        public static final int DEFAULT = 0;

        public static final int LIKED = 1;

        public static final int DISABLE = 2;

    }

    /**
     * These values are separate codes, not an ordering: UPLOADING and TRANSCODING are numbered
     * above DELETED, so a range test such as status > VALID would mix deleted videos with
     * in-progress ones.
     */
    public static class VideoStatus {
        public static final int DEFAULT = 0;

        public static final int VALID = 1;

        public static final int DELETED = 2;

        public static final int UPLOADING = 3;

        public static final int TRANSCODING = 4;

        public static final int INVALID = 5;
    }

    public static class ChallengeStatus {
        public static final int DEFAULT = 0;

        public static final int ONGOING = 1;

        public static final int FINISH = 2;
    }

    public static class Action {
        public static final int DEFAULT = 0;

        public static final int FOLLOW = 1;

        public static final int UNFOLLOW = 2;
    }

    public static class JoinChallenge {
        public static final int DEFAULT = 0;

        // 未开始
        public static final int NOTSTARTED = 1;

        // 已结束
        public static final int ALREADYOVER = 2;

        // 可以参加挑战
        public static final int OK = 3;

        // 或者其他原因
        public static final int OTHER = 4;
    }

    /**
     * BOTH (4) is its own code rather than a combination of FOLLOW (2) and FAN (3), so a mutual
     * relation must be checked against BOTH directly.
     */
    public static class UserRelation {
        public static final int DEFAULT = 0;

        // 不能选取
        public static final int DISABLE = 1;

        // 关注
        public static final int FOLLOW = 2;

        // 粉丝
        public static final int FAN = 3;

        // 相互关注
        public static final int BOTH = 4;
    }

    public static class UserAuth {
        public static final int DEFAULT = 0;

        // 机构
        public static final int ORGANIZATION = 1;

        // 个人
        public static final int PERSON = 2;
    }

    /**
     * These states are compared by equality; COMPLETE, TERMINATE and RETRY are distinct codes with
     * no numeric relation between them.
     */
    public static class UploadAction {
        public static final int DEFAULT = 0;

        public static final int CONTINUE = 1;

        public static final int COMPLETE = 2;

        public static final int TERMINATE = 3;

        public static final int RETRY = 4;
    }

    public static class UserCardV1Tab {
        public static final int DEFAULT = 0;

        public static final int SKILL = 1;

        public static final int CHALLENGE = 2;

        public static final int FOLLOW = 3;

        public static final int FAN = 4;
    }

    /**
     * The codes are not sequential: SYSTEMNORMAL is 1, while SKILL and FOLLOW are 1004 and 1005,
     * so switch on the constants instead of assuming a dense range.
     */
    public static class MessageType {
        public static final int DEFAULT = 0;
        public static final int FOLLOW = 1005;
        public static final int SKILL = 1004;
        public static final int SYSTEMNORMAL = 1;
    }
}
