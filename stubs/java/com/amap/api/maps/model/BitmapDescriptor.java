/*
 * Stand-in for the AMap map SDK's BitmapDescriptor: a plain stand-in written from the app's callers;
 * it holds a marker's icon.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
