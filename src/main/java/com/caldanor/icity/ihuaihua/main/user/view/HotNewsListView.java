/*
 * A ListView that measures to its full content height so that it can sit inside a ScrollView.
 */
package com.caldanor.icity.ihuaihua.main.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在ScrollView中的热点新闻列表，高度按全部内容计算
 */
public class HotNewsListView extends ListView {

    public HotNewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
        // bits carry the mode. With AT_MOST this lets the list size itself to all its rows rather
        // than to the parent's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
