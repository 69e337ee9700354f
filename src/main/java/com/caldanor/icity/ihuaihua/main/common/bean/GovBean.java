/*
 * Wraps one GovListBean item together with a comment count and hasCollect. hasCollect is an int,
 * so callers compare it with numbers rather than booleans.
 */
package com.caldanor.icity.ihuaihua.main.common.bean;

import com.caldanor.icity.ihuaihua.main.government.bean.GovListBean;

public class GovBean {
    private int hasCollect;
    private int commentCount;
    private GovListBean item;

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

    public GovListBean getItem() {
        return item;
    }

    public void setItem(GovListBean item) {
        this.item = item;
    }
}
