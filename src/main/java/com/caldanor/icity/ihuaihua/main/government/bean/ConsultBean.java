/*
 * Holds one page of consult questions plus a hasNextPage flag that tells the caller whether
 * another page follows.
 */
package com.caldanor.icity.ihuaihua.main.government.bean;

import java.util.ArrayList;
import java.util.List;

public class ConsultBean {
    /**
     * An empty ArrayList by default, so a new bean yields an empty list rather than null; getItems
     * returns this list itself.
     */
    private List<ItemsEntity> items = new ArrayList<>();
    /**
     * Defaults to false, so an unset flag reads as the last page.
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
     * A summary row for one question, without the answers that ConsultAnswersBean carries.
     */
    public static class ItemsEntity {
        private int id;
        private String type;
        private String title;
        private String content;
        /**
         * An int flag rather than a boolean; its values are not checked here.
         */
        private int isAnswered;
        private long createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIsAnswered() {
            return isAnswered;
        }

        public void setIsAnswered(int isAnswered) {
            this.isAnswered = isAnswered;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
