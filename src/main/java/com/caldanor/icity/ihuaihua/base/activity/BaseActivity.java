/*
 * Turns a rightward swipe that starts at the left screen edge into a back press with a slide-out
 * animation. Screens that call setWebViewBack(true) skip this so the WebView can handle the swipe
 * itself.
 */
package com.caldanor.icity.ihuaihua.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.caldanor.icity.ihuaihua.R;

/**
 * 基础Activity：从屏幕左边缘向右滑动返回
 */
public class BaseActivity extends AppCompatActivity {

	protected Context context;
	//为true时由WebView界面自己处理滑动返回
	private boolean webViewBack = false;
	private int startX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
	}

	public void setWebViewBack(boolean webViewBack) {
		this.webViewBack = webViewBack;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!webViewBack) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// The down position is remembered and is compared only when the finger lifts.
				startX = (int) ev.getX();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && startX < 5 && ev.getX() - startX > 100) {
				// Reached only when the gesture began less than 5 px from the left edge and ended
				// more than 100 px to the right. For example, a down at x=3 and an up at x=150
				// gives 147 > 100. Returning true keeps the up event away from the views
				// underneath.
				onBackPressed();
				overridePendingTransition(0, R.anim.base_slide_right_out);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
