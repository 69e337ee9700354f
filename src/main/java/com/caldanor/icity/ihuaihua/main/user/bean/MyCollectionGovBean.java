/*
 * One page of GovListBean entries with a hasNextPage flag that defaults to false. The list starts
 * empty, so getItems is non-null until setItems passes null.
 */
package com.caldanor.icity.ihuaihua.main.user.bean;

import com.caldanor.icity.ihuaihua.main.government.bean.GovListBean;
import java.util.ArrayList;
import java.util.List;

public class MyCollectionGovBean {
    private List<GovListBean> items = new ArrayList<>();
    private boolean hasNextPage;

    public List<GovListBean> getItems() {
        return items;
    }

    public void setItems(List<GovListBean> items) {
        this.items = items;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
