/*
 * Base for event producers: notifyAll broadcasts to every registered handler, and notifyTail
 * starts a chain at the last one registered.
 */
package com.baidu.common.event;

public class EventSender {

    protected void notifyAll(Class<? extends EventContract> event, String name, Object... arguments) {
        EventBus.getInstance().post(event, name, arguments);
    }

    protected void notifyTail(Class<? extends EventContract> event, String name, Object... arguments) {
        EventBus.getInstance().postToLast(event, name, arguments);
    }
}
