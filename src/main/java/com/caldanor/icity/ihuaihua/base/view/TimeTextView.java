/*
 * Shows a millisecond timestamp relative to now: "just now", a count of minutes, or the
 * DateTimeUtils label for anything else.
 */
package com.caldanor.icity.ihuaihua.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.base.utils.DateTimeUtils;

/**
 * 显示时间的TextView：刚刚、x分钟前，更早的按DateTimeUtils友好显示
 */
public class TimeTextView extends TextView {

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * @param time 毫秒时间戳
	 */
	public void setTime(long time) {
		// Integer division truncates. For example, 59 seconds ago gives 0 and shows "just now",
		// and 5 min 30 s gives 5. A future time up to 59 s ahead also gives 0.
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes == 0) {
			setText("刚刚");
		} else if (minutes > 0 && minutes < 60) {
			setText(minutes + "分钟前");
		} else {
			// An age of an hour or more, and any time at least a minute in the future, uses the
			// DateTimeUtils format.
			setText(DateTimeUtils.showProperDatetime(time));
		}
	}
}
