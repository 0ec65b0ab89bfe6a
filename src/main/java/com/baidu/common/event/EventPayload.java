package com.baidu.common.event;

/**
 * Holds the callback method name and the argument array carried in a Message's obj field.
 */
public class EventPayload {
    private final String name;
    private final Object[] args;

    public EventPayload(String name, Object[] args) {
        this.name = name;
        this.args = args;
    }

    public String getName() {
        return name;
    }

    public Object[] getArgs() {
        return args;
    }
}
