/*
 * Holds the descriptive fields of one construction item: name, start time, contractor, contact
 * person, telephone and progress text. Each is a String with a plain getter and setter. Nothing is
 * parsed or validated here: startTime stays text and telephone keeps whatever characters it was
 * given.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment.bean;

public class ConstructionDetailBean {
    private String name;
    private String startTime;
    private String contractor;
    private String contacts;
    private String telephone;
    private String advanceSituation;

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

    public String getContractor() {
        return contractor;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAdvanceSituation() {
        return advanceSituation;
    }

    public void setAdvanceSituation(String advanceSituation) {
        this.advanceSituation = advanceSituation;
    }
}
