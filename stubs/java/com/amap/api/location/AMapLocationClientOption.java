/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption: a plain stand-in written from the
 * app's callers. The app sets only the mode, so the client keeps the default of reporting at an
 * interval.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }
}
