package com.caldanor.icity.ihuaihua.main.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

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
}
