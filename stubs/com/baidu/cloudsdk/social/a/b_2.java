// Stand-in for the share SDK's share-target enum.
package com.baidu.cloudsdk.social.a;

public enum b_2 {
    QQFRIEND, WEIXIN, SINAWEIBO
}
