/*
 * Returns the screen width in pixels from the current resources' display metrics.
 */
package com.caldanor.icity.ihuaihua.base.utils;

import android.content.Context;

/**
 * 通用工具
 */
public class CommomUtils {

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
