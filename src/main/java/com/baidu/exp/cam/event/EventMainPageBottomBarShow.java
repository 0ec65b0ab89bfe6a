/*
 * Contract for showing or hiding the main page's bottom bar.
 */
package com.baidu.exp.cam.event;

import com.baidu.common.event.EventContract;

/**
 * 底部tab栏的展示事件
 */
public interface EventMainPageBottomBarShow extends EventContract {
    void mainPageBottonBarShow(boolean isShow);
}
