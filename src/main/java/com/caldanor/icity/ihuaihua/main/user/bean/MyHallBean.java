/*
 * One page of HallDetailBean entries with a hasNextPage flag that defaults to false. The list
 * starts empty, so getItems is non-null until setItems passes null.
 */
package com.caldanor.icity.ihuaihua.main.user.bean;

import com.caldanor.icity.ihuaihua.main.government.bean.HallDetailBean;
import java.util.ArrayList;
import java.util.List;

public class MyHallBean {
    private List<HallDetailBean> items = new ArrayList<>();
    private boolean hasNextPage;

    public List<HallDetailBean> getItems() {
        return items;
    }

    public void setItems(List<HallDetailBean> items) {
        this.items = items;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
