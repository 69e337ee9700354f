/*
 * A list of news items, each with an id, title, creation time, comment and like counts and an
 * image URL. Unlike the paged beans in this package, it has no next-page flag.
 */
package com.caldanor.icity.ihuaihua.main.user.bean;

import java.util.ArrayList;
import java.util.List;

public class HotNewsBean {
    /**
     * Starts as an empty list, so getItems returns non-null unless setItems was given null.
     */
    private List<ItemsEntity> items = new ArrayList<>();

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public static class ItemsEntity {
        private int newsId;
        private String title;
        private long createTime;
        private int commentCount;
        private int likeCount;
        private String imgUrl;

        public int getNewsId() {
            return newsId;
        }

        public void setNewsId(int newsId) {
            this.newsId = newsId;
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
