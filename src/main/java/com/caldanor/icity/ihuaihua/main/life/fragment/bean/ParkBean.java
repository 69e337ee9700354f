/*
 * Holds one parking entry: type, distance, road, start position and end position as Strings, and
 * coordinates as doubles, each with a plain getter and setter. distance is text, so sorting or
 * comparing by it needs parsing first.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment.bean;

public class ParkBean {
    private String parkType;
    private String distance;
    private String road;
    private String startPosition;
    private String endPosition;
    /**
     * lat and lng are primitives, so they read 0.0 until set.
     */
    private double lat;
    private double lng;

    public String getParkType() {
        return parkType;
    }

    public void setParkType(String parkType) {
        this.parkType = parkType;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(String startPosition) {
        this.startPosition = startPosition;
    }

    public String getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(String endPosition) {
        this.endPosition = endPosition;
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
