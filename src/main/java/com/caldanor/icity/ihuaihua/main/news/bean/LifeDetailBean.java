/*
 * Plain holder of six String fields (type, phone, token, device, reqid and data), each with a
 * getter and setter and no checks. data is a single String, so any structured payload it carries
 * has to be parsed by the caller.
 */
package com.caldanor.icity.ihuaihua.main.news.bean;

public class LifeDetailBean {
    private String type;
    private String phone;
    private String token;
    private String device;
    private String reqid;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
