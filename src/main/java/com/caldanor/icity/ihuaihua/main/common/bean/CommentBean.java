/*
 * Bean for one page of comments. It holds the comment entries and a flag telling whether another
 * page can be requested.
 */
package com.caldanor.icity.ihuaihua.main.common.bean;

import java.util.ArrayList;
import java.util.List;

public class CommentBean {
    /**
     * Starts as an empty list, so a reply without items still gives an empty list. Calling the
     * setter with null replaces it with null.
     */
    private List<ItemsEntity> items = new ArrayList<>();
    /**
     * A paging caller requests the next page only while this is true.
     */
    private boolean hasNextPage;

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * One comment with its author, text, images, counters and the item it belongs to.
     */
    public static class ItemsEntity {
        private int id;
        /**
         * objectId and objectType together identify the item the comment was made on.
         */
        private int objectId;
        private String objectType;
        private String title;
        /**
         * commentImgUrl and imgUrl are two separate image addresses kept side by side.
         */
        private String commentImgUrl;
        /**
         * The target address for opening the commented item.
         */
        private String gotoUrl;
        private String imgUrl;
        private String nickName;
        private String comment;
        /**
         * Kept as a long, the same type that TimeTextView.setTime and
         * DateTimeUtils.showProperDatetime take.
         */
        private long createTime;
        /**
         * Counters are plain ints that are displayed as received.
         */
        private int commentCount;
        private int praiseCount;
        /**
         * An int status rather than a boolean, so callers compare it with numeric values.
         */
        private int praisedStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getObjectId() {
            return objectId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCommentImgUrl() {
            return commentImgUrl;
        }

        public void setCommentImgUrl(String commentImgUrl) {
            this.commentImgUrl = commentImgUrl;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getPraisedStatus() {
            return praisedStatus;
        }

        public void setPraisedStatus(int praisedStatus) {
            this.praisedStatus = praisedStatus;
        }
    }
}
