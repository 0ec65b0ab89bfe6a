// Stand-in for the account SDK enum.
package com.baidu.sapi2.utils.enums;

public enum FastLoginFeature { SINA_WEIBO_WEBVIEW, TX_QQ_WEBVIEW, TX_WEIBO_WEBVIEW }
