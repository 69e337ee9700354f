/*
 * Reuses HomeMsgAdapter for the consult tabs, passing the fragment manager, page fragments and tab
 * titles straight to its constructor.
 */
package com.caldanor.icity.ihuaihua.main.government.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.caldanor.icity.ihuaihua.main.news.adapter.HomeMsgAdapter;

import java.util.ArrayList;

/**
 * 咨询页的两个标签页；与资讯页签相同：每页一个Fragment，标签名取自 tabs
 */
public class GovConsultTabAdapter extends HomeMsgAdapter {

    public GovConsultTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> tabs) {
        super(fm, fragments, tabs);
    }
}
