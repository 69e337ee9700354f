/*
 * Pairs a department id, held as a String, with its name.
 */
package com.caldanor.icity.ihuaihua.main.government.bean;

public class DepartmentBean {
    /**
     * Unlike most ids here, this is a String rather than an int.
     */
    private String departmentId;
    private String name;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
