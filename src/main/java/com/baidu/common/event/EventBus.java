/*
 * Routes events to EventHandler instances through Android Messages. Each event interface gets one
 * channel, which holds a numeric id and the handlers registered for it in registration order.
 * Handlers create channels while scanning their interfaces and join them in register. A post sets
 * what to the channel id, obj to an EventPayload and arg1 to 0 for broadcast or 1 for chain
 * handling. Channel ids and handler ids come from one counter, so later registrations get larger
 * ids.
 */
package com.baidu.common.event;

import android.os.Message;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @desc 消息路由总线，消息通过EventBus转发给EventHandler处理
 */
public class EventBus {
    private static volatile EventBus sInstance = new EventBus();
    /**
     * Shared increasing source for channel and handler ids; postToPrevious relies on ids growing
     * in registration order.
     */
    private final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * 一个事件被多个EventHandler感兴趣，所以这是一个EventHandler的列表
     */
    private Map<Class<? extends EventContract>, EventChannel> channels = new ConcurrentHashMap<Class<? extends EventContract>, EventChannel>();

    public static EventBus getInstance() {
        return sInstance;
    }

    /**
     * Returns the channel id, creating an empty channel on the first request; the second lookup
     * inside the lock stops two threads from creating two channels with different ids for one
     * event.
     */
    int getChannelId(Class<? extends EventContract> event) {
        EventChannel channel = channels.get(event);

        if (null == channel) {
            synchronized (EventBus.class) {
                channel = channels.get(event);
                if (null == channel) {
                    channel = new EventChannel();
                    channel.id = idCounter.getAndIncrement();
                    channel.handlers = new CopyOnWriteArrayList<EventHandler>();

                    channels.put(event, channel);
                }
            }
        }

        return channel.id;
    }

    /**
     * Works like post but skips the handler whose id equals exceptId, so a handler can notify its
     * peers without receiving its own event.
     */
    void postExcept(Class<? extends EventContract> event, String name, int exceptId, Object... arguments) {
        EventChannel channel = channels.get(event);
        if (null != channel) {
            int id = channel.id;
            for (EventHandler handler : channel.handlers) {
                if (exceptId != handler.getHandlerID()) {
                    Message msg = handler.obtainMessage();
                    msg.what = id;
                    msg.obj = new EventPayload(name, arguments);
                    // 0: 分发给所有Handler
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 发送一个消息
     *
     * @param event 表示消息类型，和EventHandler实现的接口对应
     * @param name  事件处理函数名
     */
    public void post(Class<? extends EventContract> event, String name, Object... arguments) {
        // Each handler gets its own Message, handled later on that handler's looper; nothing is
        // sent if no handler has created a channel for the event.
        EventChannel channel = channels.get(event);
        if (null != channel) {
            int id = channel.id;
            for (EventHandler handler : channel.handlers) {
                Message msg = handler.obtainMessage();
                msg.what = id;
                msg.obj = new EventPayload(name, arguments);
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }
    }

    void unregister(Set<Class<? extends EventContract>> events, EventHandler handler) {
        if (null == events || events.isEmpty()) {
            return;
        }

        synchronized (EventBus.class) {
            for (Class<? extends EventContract> event : events) {
                EventChannel channel = channels.get(event);
                if (null == channel) {
                    continue;
                }

                channel.handlers.remove(handler);
            }
        }
    }

    /**
     * Walking from the list tail, the first handler with an id below selfId gets the chained
     * message, and only that one. For ids [2, 5, 9] and selfId 9, id 9 is skipped and handler 5
     * receives it.
     */
    void postToPrevious(Class<? extends EventContract> event, String name, int selfId, Object[] args) {
        EventChannel channel = channels.get(event);
        if (null != channel) {
            int id = channel.id;
            EventHandler handler;
            int size = channel.handlers.size();

            while (size > 0) {
                handler = channel.handlers.get(size - 1);
                if (handler.getHandlerID() < selfId) {
                    Message msg = handler.obtainMessage();
                    msg.what = id;
                    msg.obj = new EventPayload(name, args);
                    // 1: 逐个向前传递，直到有Handler处理
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                    return;
                }
                size--;
            }
        }
    }

    /**
     * Starts a chain at the most recently registered handler; an empty handler list sends nothing.
     */
    void postToLast(Class<? extends EventContract> event, String name, Object... arguments) {
        EventChannel channel = channels.get(event);
        if (null != channel) {
            int id = channel.id;
            int size = channel.handlers.size();
            if (0 != size) {
                EventHandler handler = channel.handlers.get(size - 1);
                Message msg = handler.obtainMessage();
                msg.what = id;
                msg.obj = new EventPayload(name, arguments);
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }
    }

    void register(Set<Class<? extends EventContract>> events, EventHandler handler) {
        if (null == events || events.isEmpty()) {
            return;
        }

        synchronized (EventBus.class) {
            for (Class<? extends EventContract> event : events) {
                EventChannel channel = channels.get(event);
                // Channels normally exist because the handler's constructor called getChannelId
                // for each of its events.
                if (null == channel) {
                    continue;
                }

                // Each event in the set draws a new id, so a handler registered for several events
                // keeps the last one drawn.
                handler.setHandlerID(idCounter.getAndIncrement());
                channel.handlers.add(handler);
            }
        }
    }

    static class EventChannel {
        int id = 0;
        CopyOnWriteArrayList<EventHandler> handlers;
    }
}
