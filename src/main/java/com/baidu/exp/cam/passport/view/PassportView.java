package com.baidu.exp.cam.passport.view;

/**
 * 通行证界面的标记接口
 */
public interface PassportView {
}
