/*
 * Bean for a search suggestion: an id, a display name and the address to open when it is picked.
 */
package com.caldanor.icity.ihuaihua.main.common.bean;

public class SearchHelpBean {
    private String id;
    private String name;
    private String gotoUrl;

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

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }
}
