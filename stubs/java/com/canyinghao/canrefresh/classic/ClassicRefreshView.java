// Stand-in for the CanRefresh library (com.canyinghao.canrefresh), written from the app's callers: the header (or
// footer) of a CanRefreshLayout, a line of state text (pull / release / refreshing / complete) above whatever
// views the app adds to it.
package com.canyinghao.canrefresh.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassicRefreshView extends LinearLayout {
    private final TextView stateText;
    private CharSequence pullStr, releaseStr, refreshingStr, completeStr;

    public ClassicRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText);
    }

    public void setPullStr(CharSequence pullStr) {
        this.pullStr = pullStr;
    }

    public void setReleaseStr(CharSequence releaseStr) {
        this.releaseStr = releaseStr;
    }

    public void setRefreshingStr(CharSequence refreshingStr) {
        this.refreshingStr = refreshingStr;
    }

    public void setCompleteStr(CharSequence completeStr) {
        this.completeStr = completeStr;
    }

    /** Called by CanRefreshLayout while the user drags; {@code release}: letting go now would refresh. */
    public void onPull(boolean release) {
        stateText.setText(release ? releaseStr : pullStr);
    }

    /** Called by CanRefreshLayout when the refresh (or load) starts. */
    public void onRefreshing() {
        stateText.setText(refreshingStr);
    }

    /** Called by CanRefreshLayout when the app reports the refresh complete. */
    public void onComplete() {
        stateText.setText(completeStr);
    }
}
