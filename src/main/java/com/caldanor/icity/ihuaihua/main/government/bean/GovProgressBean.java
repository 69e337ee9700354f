/*
 * Plain data holder for one progress record: a time limit, receive number, item name and legal
 * time as strings, plus an ordered list of COURSELISTBean steps. Each step carries a send time, a
 * user name and a current node name. The getters and setters only store and return the fields,
 * with no checks or conversion.
 */
package com.caldanor.icity.ihuaihua.main.government.bean;

import java.util.List;

public class GovProgressBean {


    private String TIME_LIMIT;
    private String RECEIVE_NUMBER;
    private String ITEM_NAME;
    private String LAW_TIME;
    /**
     * Stays null until setCOURSELIST is called. GovProgressAdapter reads its size without a null
     * check.
     */
    private List<COURSELISTBean> COURSELIST;

    public String getTIME_LIMIT() {
        return TIME_LIMIT;
    }

    public void setTIME_LIMIT(String TIME_LIMIT) {
        this.TIME_LIMIT = TIME_LIMIT;
    }

    public String getRECEIVE_NUMBER() {
        return RECEIVE_NUMBER;
    }

    public void setRECEIVE_NUMBER(String RECEIVE_NUMBER) {
        this.RECEIVE_NUMBER = RECEIVE_NUMBER;
    }

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }

    public String getLAW_TIME() {
        return LAW_TIME;
    }

    public void setLAW_TIME(String LAW_TIME) {
        this.LAW_TIME = LAW_TIME;
    }

    public List<COURSELISTBean> getCOURSELIST() {
        return COURSELIST;
    }

    public void setCOURSELIST(List<COURSELISTBean> COURSELIST) {
        this.COURSELIST = COURSELIST;
    }

    /**
     * One step of the record's course. It is static, so it can be created without an outer
     * GovProgressBean instance.
     */
    public static class COURSELISTBean {

        private String SEND_TIME;
        private String USER_NAME;
        private String CURRENT_NODE_NAME;

        public String getSEND_TIME() {
            return SEND_TIME;
        }

        public void setSEND_TIME(String SEND_TIME) {
            this.SEND_TIME = SEND_TIME;
        }

        public String getUSER_NAME() {
            return USER_NAME;
        }

        public void setUSER_NAME(String USER_NAME) {
            this.USER_NAME = USER_NAME;
        }

        public String getCURRENT_NODE_NAME() {
            return CURRENT_NODE_NAME;
        }

        public void setCURRENT_NODE_NAME(String CURRENT_NODE_NAME) {
            this.CURRENT_NODE_NAME = CURRENT_NODE_NAME;
        }
    }
}
