// Stand-in for the location SDK's options (not served); only the scan span is used.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode mode = LocationMode.Hight_Accuracy;
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** coordinate type; the stand-in reports the platform's WGS84 values */
    public void a(String coorType) {
    }

    /** scan span in ms */
    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void a(boolean b) {
    }

    public void b(boolean b) {
    }

    public void c(boolean b) {
    }

    public void d(boolean b) {
    }

    public void e(boolean b) {
    }

    public void f(boolean b) {
    }

    public void g(boolean b) {
    }
}
