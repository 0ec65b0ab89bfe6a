// Stand-in for the storage library used by the log upload library (not served).
package com.baidu.storage.task;

public class StorageAccess {
    public enum Mode {
        READ, WRITE_FORCE
    }
}
