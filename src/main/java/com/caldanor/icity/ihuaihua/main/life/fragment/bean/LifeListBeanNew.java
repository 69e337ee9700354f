/*
 * Pairs a group name with its list of LifeListBean items. getList returns the list by reference,
 * so changes made through it, such as the grid adapter's padding, stay in this bean.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment.bean;

import com.caldanor.icity.ihuaihua.main.life.fragment.LifeListBean;
import java.util.List;

public class LifeListBeanNew {
    private String name;
    private List<LifeListBean> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LifeListBean> getList() {
        return list;
    }

    public void setList(List<LifeListBean> list) {
        this.list = list;
    }
}
