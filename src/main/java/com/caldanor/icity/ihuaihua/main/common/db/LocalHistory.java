package com.caldanor.icity.ihuaihua.main.common.db;

/**
 * One search keyword of the history: id is the save time in milliseconds as text, type the search type.
 */
public class LocalHistory {
    private String id;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
