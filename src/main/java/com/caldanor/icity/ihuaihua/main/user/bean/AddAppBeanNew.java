/*
 * One named category holding a list of app entries. Each entry has an id, a name, an image URL and
 * an int marking whether it was added. Both classes contain only accessors.
 */
package com.caldanor.icity.ihuaihua.main.user.bean;

import java.util.List;

/**
 * One category of apps.
 */
public class AddAppBeanNew {
    private String name;
    private List<ListEntity> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * Static, so entries can be created without an enclosing AddAppBeanNew.
     */
    public static class ListEntity {
        private int appId;
        private String appName;
        private String imgUrl;
        /**
         * Kept as an int rather than a boolean. Nothing here limits its values, so readers must
         * interpret them.
         */
        private int hasAdded;

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getHasAdded() {
            return hasAdded;
        }

        public void setHasAdded(int hasAdded) {
            this.hasAdded = hasAdded;
        }
    }
}
