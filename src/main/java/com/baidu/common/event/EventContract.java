package com.baidu.common.event;

/**
 * @desc 事件约束, 所有实现此约束的接口都可以接收此类型的消息
 */
public interface EventContract {

}
