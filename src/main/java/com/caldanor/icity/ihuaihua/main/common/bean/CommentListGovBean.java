/*
 * Bean with a name, an organisation name and an int agreeTime, with plain accessors and no logic.
 */
package com.caldanor.icity.ihuaihua.main.common.bean;

public class CommentListGovBean {
    private String name;
    private String orgName;
    private int agreeTime;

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

    public int getAgreeTime() {
        return agreeTime;
    }

    public void setAgreeTime(int agreeTime) {
        this.agreeTime = agreeTime;
    }
}
