/*
 * Holds a single hot-search keyword string in content, with a plain getter and setter.
 */
package com.caldanor.icity.ihuaihua.main.news.bean;

public class HotSearchKeyBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
