// Stand-in for the location SDK's result (not served), under the short names the app calls.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;

    public BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** getLocType */
    public int f() {
        return locType;
    }

    /** getLatitude */
    public double b() {
        return latitude;
    }

    /** getLongitude */
    public double c() {
        return longitude;
    }
}
