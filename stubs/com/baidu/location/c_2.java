// Stand-in for the location SDK's listener (not served); the app's callers use its short names.
package com.baidu.location;

public interface c_2 {
    /** A location result arrived. */
    void a(BDLocation location);
}
