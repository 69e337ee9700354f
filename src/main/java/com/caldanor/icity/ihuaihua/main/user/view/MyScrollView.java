/*
 * A ScrollView that forwards each change of its vertical scroll offset to one optional listener.
 * Setting a new listener replaces the old one, and null stops forwarding.
 */
package com.caldanor.icity.ihuaihua.main.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听纵向滚动位置的ScrollView
 */
public class MyScrollView extends ScrollView {

    private ScrollChangedListener scrollChangedListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first, so the view's own scroll handling finishes before the
        // listener hears of it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            // Only the new top offset t is passed on, and horizontal and old offsets are dropped.
            // For example, scrolling from 120 to 180 calls onScrollChanged(180).
            scrollChangedListener.onScrollChanged(t);
        }
    }

    /**
     * Receives the vertical scroll offset in pixels.
     */
    public interface ScrollChangedListener {
        void onScrollChanged(int y);
    }
}
