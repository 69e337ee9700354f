/*
 * A ViewPager that first measures normally, then remeasures each attached page with unbounded
 * height, and finally measures itself fixed to the tallest page.
 */
package com.caldanor.icity.ihuaihua.main.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随内容变化的ViewPager：取最高一页的高度
 */
public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先按原样测量一次：其中才会添加尚未加入的页面
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        // Only pages that are currently attached as children are counted.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its natural height; for example, pages of 120 and
            // 300 px leave height at 300.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no attached pages, height stays 0 and the pager collapses.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
