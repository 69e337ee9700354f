/*
 * Name and image URL of one recommended app, with accessors only.
 */
package com.caldanor.icity.ihuaihua.main.user.bean;

public class RecommendAppsBean {
    private String name;
    private String imgUrl;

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
}
