/*
 * Hands out request ids from one process-wide AtomicLong. incrementAndGet makes the first id 1 and
 * keeps ids unique across threads without locking.
 */
package com.baidu.decode;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide source of request ids.
 */
public class RequestIdGenerator {
    private static final RequestIdGenerator INSTANCE = new RequestIdGenerator();
    private final AtomicLong nextId = new AtomicLong();

    public static RequestIdGenerator getInstance() {
        return INSTANCE;
    }

    public long nextId() {
        return nextId.incrementAndGet();
    }
}
