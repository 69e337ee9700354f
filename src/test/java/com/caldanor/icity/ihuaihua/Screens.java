package com.caldanor.icity.ihuaihua;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** What a finger does on the screens: pulls, and taps on a shown text. */
public class Screens {
	/** Drags a finger down (dy > 0, pull to refresh) or up (dy < 0, load more) across the view, then lifts it. */
	public static void pull(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Scrolls the list to its end and pulls up there, as a user loading the next page. */
	public static void loadMore(ListView list, View refresh) {
		list.setSelection(list.getCount() - 1);
		BackendRule.waitUntil(() -> !list.canScrollVertically(1));
		pull(refresh, -refresh.getHeight());
	}

	/** Lets the app's time run for half a second, so that answers still on their way arrive. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		BackendRule.waitUntil(() -> System.currentTimeMillis() >= end);
	}

	/** Scrolls the list to its top and pulls down there, as a user refreshing it. */
	public static void refresh(ListView list, View refresh) {
		list.setSelection(0);
		BackendRule.waitUntil(() -> !list.canScrollVertically(-1));
		pull(refresh, refresh.getHeight());
	}

	/** The text of the view with this id under the root. */
	public static String textOf(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the view with this id on the screen. */
	public static String textOf(Activity screen, int id) {
		return textOf(screen.getWindow().getDecorView(), id);
	}

	/** The shown view whose text is the given one, or null. */
	public static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the shown text: the nearest view from it up that takes clicks. */
	public static void tap(View root, String text) {
		View view = text(root, text);
		assertNotNull("no " + text, view);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}
}
