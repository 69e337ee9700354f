/*
 * One page of feedback messages plus a flag saying whether another page follows. Each item holds
 * the sender's nickname, image URL, message text, creation time and whether the sender is a
 * manager.
 */
package com.caldanor.icity.ihuaihua.main.user.bean;

import java.util.ArrayList;
import java.util.List;

public class FeedbackBean {
    /**
     * Starts as an empty list, so getItems returns non-null unless setItems was given null.
     */
    private List<ItemsEntity> items = new ArrayList<>();
    /**
     * Defaults to false, so a page whose flag was never set counts as the last one.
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
        private boolean isManager;
        private String nickName;
        private String imgUrl;
        private String msg;
        private long createTime;

        /**
         * The accessor names put the usual "is" prefix in front of the field name isManager,
         * giving isIsManager.
         */
        public boolean isIsManager() {
            return isManager;
        }

        public void setIsManager(boolean isManager) {
            this.isManager = isManager;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
