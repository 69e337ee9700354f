/*
 * A list row holding an int id, a name and the name of the organisation it belongs to, with no
 * logic beyond getters and setters.
 */
package com.caldanor.icity.ihuaihua.main.government.bean;

public class GovListBean {
    private int id;
    private String name;
    private String orgName;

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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
