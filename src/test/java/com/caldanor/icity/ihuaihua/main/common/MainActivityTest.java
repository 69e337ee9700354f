/*
 * Tests the main screen: its four tabs, the tab kept when the screen is recreated, and the back
 * button's steps. It also covers push registration and the stored location, and the update offer
 * with its download and install. shownTab() runs the main looper, then finds the single visible
 * fragment in the content frame. settle() waits until OkHttp has no call left and then runs the
 * main looper, so every answer has been handled before the next step. Each test starts as a guest.
 */
package com.caldanor.icity.ihuaihua.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.government.fragment.HomePageGovFragment;
import com.caldanor.icity.ihuaihua.main.life.fragment.HomePageLifeFragment;
import com.caldanor.icity.ihuaihua.main.news.fragment.HomePageMsgFragment;
import com.caldanor.icity.ihuaihua.main.user.fragment.HomePageUserLoginFragment;

import com.zhy.http.okhttp.request.RequestCall;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void guest() {
		backend.guest();
	}

	private static Class<?> shownTab(MainActivity activity) {
		// Running the looper's pending tasks commits the fragment changes that a tab tap only
		// schedules.
		shadowOf(Looper.getMainLooper()).idle();
		// The reduce throws as soon as a second visible fragment is found, and an empty stream
		// gives null.
		return activity.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fragment_content && f.isVisible())
				.map(Object::getClass).reduce((a, b) -> { throw new AssertionError("two tabs shown"); }).orElse(null);
	}

	/** The update dialog, once the backend's answer has made it. */
	private static Dialog updateDialog() {
		// Other dialogs can be the latest one, so the wait also needs the update dialog's title
		// view.
		BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_title) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theFourTabsSwitch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(HomePageGovFragment.class, shownTab(activity));
		activity.findViewById(R.id.home_page_msg).performClick();
		assertEquals(HomePageMsgFragment.class, shownTab(activity));
		activity.findViewById(R.id.home_page_life).performClick();
		assertEquals(HomePageLifeFragment.class, shownTab(activity));
		activity.findViewById(R.id.home_page_my).performClick();
		assertEquals(HomePageUserLoginFragment.class, shownTab(activity));
		activity.findViewById(R.id.home_page_gov).performClick();
		assertEquals(HomePageGovFragment.class, shownTab(activity));
	}

	@Test
	public void aRecreatedScreenShowsAndChecksTheTabItWasOnAndStillSwitches() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.home_page_life).performClick();
		// Requests from the first screen are let finish first, so none of their answers reaches
		// the recreated screen.
		settle();
		main.recreate();
		assertEquals(HomePageLifeFragment.class, shownTab(main.get()));
		// Both the shown fragment and the checked radio button must come back with the new screen.
		assertEquals(R.id.home_page_life, ((RadioGroup) main.get().findViewById(R.id.home_page_radiogroup)).getCheckedRadioButtonId());
		main.get().findViewById(R.id.home_page_gov).performClick();
		assertEquals(HomePageGovFragment.class, shownTab(main.get()));
	}

	@Test
	public void backGoesToTheGovTabThenClosesTheCityListThenAsksForASecondPress() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.home_page_life).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Back on a tab other than the first one returns to the first tab without closing
		// anything.
		activity.onBackPressed();
		assertEquals(HomePageGovFragment.class, shownTab(activity));

		TextView city = activity.findViewById(R.id.tv_fragment_topbar_left);
		// The city view's tag is 1 while the city list is open and 0 once it is closed.
		city.performClick();
		assertEquals(1, city.getTag());
		activity.onBackPressed();
		assertEquals(0, city.getTag());
		assertEquals(View.GONE, activity.findViewById(R.id.home_page_gov_city_list).getVisibility());
		assertFalse(activity.isFinishing());

		// Pending requests finish first, so no late answer changes the screen during the
		// back-press checks.
		settle();
		activity.onBackPressed();
		assertEquals("再次按返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// a second press within two seconds ends the process (System.exit): one later than that only asks again
		ShadowToast.reset();
		// The wait is 100 ms longer than the two-second window, so this press is a first press
		// again and asks once more.
		Thread.sleep(2100);
		activity.onBackPressed();
		assertEquals("再次按返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void registersPushAndStoresTheLocationFromTheMapClient() {
		// The permission and a last known GPS position are set before the screen starts, so it can
		// read the position at once.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(27.5501);
		here.setLongitude(109.9985);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		Robolectric.buildActivity(MainActivity.class).setup();
		BackendRule.waitUntil(() -> app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).contains("lat"));
		// The coordinates are stored as floats, so they are compared with a tolerance of 1e-4.
		assertEquals(27.5501f, app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getFloat("lat", 0), 1e-4);
		assertEquals(109.9985f, app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getFloat("lng", 0), 1e-4);
		assertTrue(app.getSharedPreferences("xg_push", Context.MODE_PRIVATE).getBoolean("registered", false));
	}

	@Test
	public void pushStaysOffWhenTheUserTurnedItOff() {
		// commit() writes synchronously, so the setting is in place before the screen reads it.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("isPushReceive", false).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The default is true, so a missing key fails this check as well as a stored true.
		assertFalse(app.getSharedPreferences("xg_push", Context.MODE_PRIVATE).getBoolean("registered", true));
	}

	@Test
	public void offersTheNewerBuildDownloadsItWithProgressAndOffersToInstallIt() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = updateDialog();
		// The title and message come from the newest build in the store's appVersions.
		assertEquals("新版本：1.1 build 2", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
		assertEquals("新增意见反馈与实名认证；修复已知问题。", ((TextView) dialog.findViewById(R.id.common_dialog_message)).getText().toString());
		dialog.findViewById(R.id.common_dialog_submit).performClick();
		assertFalse(dialog.isShowing());

		// The submit starts the download service; the test resolves its class through the package
		// manager and then runs the service itself.
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
		// task by task, to see the progress notification before the finished download takes it away
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		boolean progressShown = false;
		for (int i = 0; i < 500 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
			if (main.isIdle()) {
				Thread.sleep(20);
			} else {
				main.runOneTask();
				progressShown |= shadowOf(notifications).getNotification(0) != null;
			}
		}
		assertTrue(progressShown);
		// The finished download removes the progress notification.
		assertNull(shadowOf(notifications).getNotification(0));
		File apk = new File(Environment.getExternalStorageDirectory(), "gson-2.2.1.jar");
		// The file is larger than 64 KiB, which shows the download wrote real data rather than an
		// empty file.
		assertTrue(apk.length() > 65536);

		assertEquals(DownLoadBroadcast.class.getName(), shadowOf(app).getBroadcastIntents().get(0).getComponent().getClassName());
		// Running the looper lets the broadcast's receiver start the install screen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void noUpdateDialogWhenTheBackendHasNoNewerBuildThanTheInstalledOne() {
		// Only builds up to 1 stay, so the backend has nothing newer than the installed build.
		backend.store().list("appVersions").removeIf(v -> ((JSONObject) v).getIntValue("buildNo") > 1);
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		Dialog latest = ShadowDialog.getLatestDialog();
		// Some dialog may have been shown, but it must not be the one with the update title.
		assertTrue(latest == null || latest.findViewById(R.id.common_dialog_title) == null);
	}

	/** Lets every request the app has made finish and its answer be handled. */
	private static void settle() {
		// The OkHttp client sits in a static field of RequestCall and is read by reflection. Its
		// dispatcher counts running and queued calls, and both must reach zero before the main
		// looper handles their answers.
		Dispatcher requests = ((OkHttpClient) ReflectionHelpers.getStaticField(RequestCall.class, "CLIENT")).dispatcher();
		BackendRule.waitUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
