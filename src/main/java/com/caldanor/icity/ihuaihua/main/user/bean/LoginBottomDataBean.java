/*
 * Six int counters covering consultations, own consultations, government items, news, comments and
 * halls, each with a getter and setter. Every counter reads 0 until it is set, so a missing value
 * shows as zero, not as absent.
 */
package com.caldanor.icity.ihuaihua.main.user.bean;

public class LoginBottomDataBean {
    private int consultCount;
    private int myConsultCount;
    private int govCount;
    private int newsCount;
    private int commentCount;
    private int hallCount;

    public int getConsultCount() {
        return consultCount;
    }

    public void setConsultCount(int consultCount) {
        this.consultCount = consultCount;
    }

    public int getMyConsultCount() {
        return myConsultCount;
    }

    public void setMyConsultCount(int myConsultCount) {
        this.myConsultCount = myConsultCount;
    }

    public int getGovCount() {
        return govCount;
    }

    public void setGovCount(int govCount) {
        this.govCount = govCount;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getHallCount() {
        return hallCount;
    }

    public void setHallCount(int hallCount) {
        this.hallCount = hallCount;
    }
}
