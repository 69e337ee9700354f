/*
 * Holds four text values (name, imgUrl, gotoUrl, description), each read and written through its
 * own plain getter and setter with no checks or conversion, so null, empty or duplicate values are
 * stored and returned unchanged.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

public class LifeListBean {
    private String name;
    private String imgUrl;
    private String gotoUrl;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
