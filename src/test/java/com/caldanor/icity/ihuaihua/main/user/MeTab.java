package com.caldanor.icity.ihuaihua.main.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.main.common.MainActivity;
import com.caldanor.icity.ihuaihua.main.user.fragment.HomePageUserLoginFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The me tab as the user reaches it (MainActivity, then its 我的 button), and the screens it starts. */
public class MeTab {
	public final ActivityController<MainActivity> controller = start();
	public final MainActivity main = controller.get();
	public final View view;

	public MeTab() {
		main.findViewById(R.id.home_page_my).performClick();
		BackendRule.waitUntil(() -> fragment() != null && fragment().getView() != null);
		view = fragment().getView();
	}

	private Fragment fragment() {
		return main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof HomePageUserLoginFragment).findFirst().orElse(null);
	}

	public <T extends View> T find(int id) {
		return view.findViewById(id);
	}

	/** The screen the tab started last, built from its intent. */
	public <T extends Activity> T next() {
		return start(shadowOf(main).getNextStartedActivity());
	}

	/** Back on the tab from the screen: its result, if the tab asked for one, is delivered, then the tab resumes. */
	public void returnFrom(Activity screen) {
		ShadowActivity.IntentForResult started;
		do {
			started = shadowOf(main).getNextStartedActivityForResult();
		} while (started != null && !started.intent.getComponent().getClassName().equals(screen.getClass().getName()));
		controller.pause();
		if (started != null) {
			shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
		controller.resume();
	}

	private static ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		assertNotNull("no screen started", intent);
		// the app's one progress dialog would belong to the screen that started this one
		ReflectionHelpers.setStaticField(PDUtils.class, "instance", null);
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The shown view with this text under the root, or null. */
	public static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the text: the nearest view around it that listens for clicks takes it. */
	public static void click(View root, String text) {
		View view = text(root, text);
		assertNotNull("no " + text, view);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** A finger drags over the view by dy pixels (down: positive) and lifts. */
	public static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
