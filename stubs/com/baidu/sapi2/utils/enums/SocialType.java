// Stand-in for the account SDK enum; the codes are the stand-in's own.
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    UNKNOWN(0), QQ(1), SINA_WEIBO(2), TENCENT_WEIBO(3);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static SocialType getSocialType(int type) {
        for (SocialType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
