// Stand-in for the CanRefresh library (com.canyinghao.canrefresh), written from the app's callers: a pull-to-refresh
// layout. Its children carry the ids can_refresh_header (shown above the content), can_content_view (the content)
// and, optionally, can_refresh_footer (shown below it). Dragging down while the content is at its top, past the
// header's height, refreshes; dragging up while it is at its bottom (past the footer's height, if there is one)
// loads more, each while enabled. The app ends each with refreshComplete() / loadMoreComplete().
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.canyinghao.canrefresh.classic.ClassicRefreshView;

public class CanRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;
    private static final long COMPLETE_SHOWN_MS = 400;

    private final int touchSlop;
    private View header, content, footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private int state = IDLE;
    private float downX, downY;

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void refreshComplete() {
        if (state != REFRESHING) {
            return;
        }
        state = IDLE;
        if (header instanceof ClassicRefreshView) {
            ((ClassicRefreshView) header).onComplete();
        }
        // the header shows its "complete" text a moment before it hides
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == IDLE) {
                    moveTo(0);
                }
            }
        }, COMPLETE_SHOWN_MS);
    }

    public void loadMoreComplete() {
        if (state == LOADING) {
            state = IDLE;
            moveTo(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = child("can_refresh_header");
        content = child("can_content_view");
        footer = child("can_refresh_footer");
    }

    private View child(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // header just above the top edge, footer just below the bottom edge; dragging moves them in
        if (header != null) {
            header.offsetTopAndBottom(-header.getBottom());
        }
        if (footer != null) {
            footer.offsetTopAndBottom(bottom - top - footer.getTop());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == PULL_DOWN || state == PULL_UP || startPull(ev)) {
                    drag(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    /** Starts a pull when a vertical drag has gone past the touch slop toward an edge the content has reached. */
    private boolean startPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (state != IDLE || content == null || Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX)) {
            return false;
        }
        if (dy > 0 && refreshEnabled && onRefreshListener != null && !content.canScrollVertically(-1)) {
            state = PULL_DOWN;
        } else if (dy < 0 && loadMoreEnabled && onLoadMoreListener != null && !content.canScrollVertically(1)) {
            state = PULL_UP;
        } else {
            return false;
        }
        downY = ev.getY();
        return true;
    }

    private void drag(float dy) {
        // the views follow the finger at half its speed
        float y = state == PULL_DOWN ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
        moveTo(y);
        View bar = state == PULL_DOWN ? header : footer;
        if (bar instanceof ClassicRefreshView) {
            ((ClassicRefreshView) bar).onPull(Math.abs(y) >= bar.getHeight());
        }
    }

    private void release() {
        if (state != PULL_DOWN && state != PULL_UP) {
            return;
        }
        boolean down = state == PULL_DOWN;
        View bar = down ? header : footer;
        int height = bar == null ? 0 : bar.getHeight();
        if (Math.abs(content.getTranslationY()) < height) {
            state = IDLE;
            moveTo(0);
            return;
        }
        state = down ? REFRESHING : LOADING;
        moveTo(down ? height : -height);
        if (bar instanceof ClassicRefreshView) {
            ((ClassicRefreshView) bar).onRefreshing();
        }
        if (down) {
            onRefreshListener.onRefresh();
        } else {
            onLoadMoreListener.onLoadMore();
        }
    }

    private void moveTo(float y) {
        for (View view : new View[]{header, content, footer}) {
            if (view != null) {
                view.setTranslationY(y);
            }
        }
    }
}
