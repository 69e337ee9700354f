/*
 * Stand-in for the AMap map SDK's Marker: a plain stand-in written from the app's callers. It keeps
 * its position, icon, title, snippet and the app's object; the plain map view shows no info window,
 * so there is none to hide.
 */
package com.amap.api.maps.model;

public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private String title;
    private String snippet;
    private Object object;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void hideInfoWindow() {
    }
}
