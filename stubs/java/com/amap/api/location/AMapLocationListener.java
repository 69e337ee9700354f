/*
 * Stand-in for the AMap location SDK's AMapLocationListener: a plain stand-in written from the
 * app's callers (the screens that implement it).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
