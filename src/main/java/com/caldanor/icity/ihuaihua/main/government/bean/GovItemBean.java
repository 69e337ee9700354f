/*
 * A tile in the government grids; the lobby tiles are built in code, and the guide tiles are
 * parsed from the guide response.
 */
package com.caldanor.icity.ihuaihua.main.government.bean;

public class GovItemBean {
    private int id;
    private String name;
    private String imgUrl;
    /**
     * For the built-in lobby tiles this holds a short key such as N_off_hall, not a web address.
     */
    private String url;
    private String module;
    private String type;

    /**
     * Declared explicitly because the name constructor would otherwise remove the no-argument one.
     */
    public GovItemBean() {
    }

    public GovItemBean(String name) {
        this.name = name;
    }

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
