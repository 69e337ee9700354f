/*
 * Describes a service hall: its name, address lines, phone, weekday, Saturday and Sunday hours,
 * coordinates, a distance text and an added flag; GovAddressBean reuses all of it.
 */
package com.caldanor.icity.ihuaihua.main.government.bean;

public class HallDetailBean {
    private int id;
    private String name;
    /**
     * Kept as text, so it is shown as received rather than computed here from lat and lng.
     */
    private String distance;
    private String address;
    private String detailAddress;
    /**
     * A String, so leading zeros and separators in the number survive.
     */
    private String consultTel;
    private String workTime;
    /**
     * The weekend hours are separate strings, so each day can be empty or differ; none of them are
     * parsed.
     */
    private String satWorkTime;
    private String sunWorkTime;
    /**
     * lat and lng default to 0.0, which is a real map point, so an unset pair cannot be told apart
     * from one at 0,0.
     */
    private double lat;
    private double lng;
    /**
     * An int flag; its values are not checked here.
     */
    private int hasAdded;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getConsultTel() {
        return consultTel;
    }

    public void setConsultTel(String consultTel) {
        this.consultTel = consultTel;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getSatWorkTime() {
        return satWorkTime;
    }

    public void setSatWorkTime(String satWorkTime) {
        this.satWorkTime = satWorkTime;
    }

    public String getSunWorkTime() {
        return sunWorkTime;
    }

    public void setSunWorkTime(String sunWorkTime) {
        this.sunWorkTime = sunWorkTime;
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

    public int getHasAdded() {
        return hasAdded;
    }

    public void setHasAdded(int hasAdded) {
        this.hasAdded = hasAdded;
    }
}
