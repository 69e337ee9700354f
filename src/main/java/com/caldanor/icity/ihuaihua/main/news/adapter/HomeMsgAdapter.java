/*
 * Supplies a ViewPager with prebuilt fragments and their tab titles, both held by reference from
 * the caller. The page count comes from fragments alone, so tabs must hold at least as many
 * entries, matched by index, or getPageTitle throws for the extra pages.
 */
package com.caldanor.icity.ihuaihua.main.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 资讯页签适配器：每页一个Fragment，页签名即标题
 */
public class HomeMsgAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private ArrayList<String> tabs;

    public HomeMsgAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> tabs) {
        super(fm);
        this.fragments = fragments;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position);
    }
}
