/*
 * Stand-in for the AMap map SDK's LocationSource: a plain stand-in written from the app's callers.
 * The map activates its source when its location layer is enabled and hands it the listener for the
 * location dot.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
