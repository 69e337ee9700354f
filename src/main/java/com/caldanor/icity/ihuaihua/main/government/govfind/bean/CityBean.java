/*
 * Holds a town's name as a plain bean with one read-write property.
 */
package com.caldanor.icity.ihuaihua.main.government.govfind.bean;

public class CityBean {
    private  String townName;

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }
}
