/*
 * Holds one page of news items and a flag telling whether another page follows. The nested item
 * type carries an id, a top flag, a title, a creation time, comment and like counts, and an image
 * URL. items starts as an empty ArrayList, so a bean whose items were never set still yields an
 * empty list. setItems replaces that list by reference, and null is accepted.
 */
package com.caldanor.icity.ihuaihua.main.news.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeMsgNewsOfDayBean {
    private List<ItemsEntity> items = new ArrayList<>();
    /**
     * Defaults to false when never set.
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

    public static class ItemsEntity {
        private int id;
        /**
         * isTop is an int rather than a boolean, so callers decide which values count as pinned.
         */
        private int isTop;
        private String title;
        /**
         * Stored as a raw long with no unit conversion here.
         */
        private long createTime;
        private int commentCount;
        private int likeCount;
        private String imgUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsTop() {
            return isTop;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
