/*
 * Bean for a news item's title and source, plus an int collect flag and a comment count, with
 * plain accessors.
 */
package com.caldanor.icity.ihuaihua.main.common.bean;

public class NewsBean {
    private int hasCollect;
    private int commentCount;
    private String title;
    private String source;

    public int getHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(int hasCollect) {
        this.hasCollect = hasCollect;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
