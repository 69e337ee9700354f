/*
 * Carries the city list response as two lists, open and close, and both hold CloseEntity entries;
 * HomePageGovFragment adds each non-empty list as one picker group.
 */
package com.caldanor.icity.ihuaihua.main.government.bean;

import java.util.List;

public class CityBean {
    private List<CloseEntity> open;
    private List<CloseEntity> close;

    public List<CloseEntity> getOpen() {
        return open;
    }

    public void setOpen(List<CloseEntity> open) {
        this.open = open;
    }

    public List<CloseEntity> getClose() {
        return close;
    }

    public void setClose(List<CloseEntity> close) {
        this.close = close;
    }

    public static class CloseEntity {
        private String name;
        /**
         * When a city is picked, this is saved as "city" and name is saved as "cityName".
         */
        private String code;
        /**
         * The picker accepts a city only when this is 0; a value of 1 keeps the current city.
         */
        private int disable;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getDisable() {
            return disable;
        }

        public void setDisable(int disable) {
            this.disable = disable;
        }
    }
}
