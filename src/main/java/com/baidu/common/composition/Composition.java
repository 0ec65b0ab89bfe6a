/*
 * Base for factories whose get builds a new instance through create.
 */
package com.baidu.common.composition;

public abstract class Composition<T> {
    public int getPriority() {
        return 0;
    }

    public abstract T create();

    public T get() {
        return create();
    }
}
