// Stand-in for the storage library used by the log upload library (not served).
package com.baidu.storage.task;

public abstract class StorageTask {
    private String value;

    public abstract void execute();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
