/*
 * Holds an item's id, name and start time as Strings, plus its latitude and longitude as doubles.
 * The coordinates are primitives, so an unset lat or lng reads as 0.0 rather than null and cannot
 * be told apart from a real zero.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment.bean;

public class ConstructionInfoBean {
    private String id;
    private String name;
    private String startTime;
    private double lat;
    private double lng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
