/*
 * Checks HallDetailActivity for halls in the backend store: the fields it shows, the favourite
 * toggle, taps made before the hall has loaded, dialing and the route screen. Before each test the
 * user's place is written to shared preferences, so distances are measured from that point. open
 * builds the screen for a hall id and waits until its favourite button has a tag, which marks the
 * hall as loaded.
 */
package com.caldanor.icity.ihuaihua.main.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.caldanor.icity.ihuaihua.Screens.textOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.government.route.RouteActivity;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HallDetailActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/** The user's place, as MainActivity records each location fix: central Huaihua. */
	@Before
	public void placeTheUser() {
		// commit writes synchronously, so the place is stored before any activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putFloat("lat", 27.55f).putFloat("lng", 109.99f).commit();
	}

	/** A hall's detail as the hall finder opens it, loaded. */
	private HallDetailActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HallDetailActivity.class).putExtra("id", id).putExtra("type", "hall");
		HallDetailActivity hall = Robolectric.buildActivity(HallDetailActivity.class, intent).setup().get();
		BackendRule.waitUntil(() -> hall.findViewById(R.id.hall_detail_collection).getTag() != null);
		return hall;
	}

	@Test
	public void showsAddressDistancePhoneAndHours() {
		backend.guest();
		HallDetailActivity hall = open("1");
		assertEquals("怀化市政务服务中心", textOf(hall, R.id.hall_detail_title));
		// 446m is the distance from the stored place to hall 1.
		assertEquals("446m", textOf(hall, R.id.hall_detail_distance));
		assertEquals("鹤城区迎丰中路市民之家一楼", textOf(hall, R.id.hall_detail_address));
		assertEquals("0745-2712345", textOf(hall, R.id.hall_detail_phone));
		assertEquals("周一至周五:08:30-17:30", textOf(hall, R.id.hall_detail_time));
		assertEquals("周六:09:00-12:00", textOf(hall, R.id.hall_detail_time2));
		// Hall 1 has two opening-hour lines, so the third is GONE.
		assertEquals(View.GONE, hall.findViewById(R.id.hall_detail_time3).getVisibility());
		// A guest sees the favourite label in its not-kept form.
		assertEquals("收藏", textOf(hall, R.id.hall_detail_collection_tv));

		// Hall 2 has no phone: the field shows the no-contact text, and the call tap toasts that
		// same text instead of dialing.
		HallDetailActivity noPhone = open("2");
		assertEquals("暂无联系方式", textOf(noPhone, R.id.hall_detail_phone));
		noPhone.findViewById(R.id.hall_detail_tel).performClick();
		assertEquals("暂无联系方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUserKeepsAHallAmongFavouritesAndAGuestIsSentToLogin() {
		backend.guest();
		HallDetailActivity asGuest = open("3");
		asGuest.findViewById(R.id.hall_detail_collection).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(asGuest).getNextStartedActivity().getComponent().getClassName());

		backend.loginUser("13800000001");
		HallDetailActivity hall = open("3");
		hall.findViewById(R.id.hall_detail_collection).performClick();
		// For a user, the favourite tap flips the label to its kept form and stores a favourite of
		// type "hall"; a fresh screen for hall 3 also shows it kept.
		BackendRule.waitUntil(() -> "已收藏".equals(textOf(hall, R.id.hall_detail_collection_tv)));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("hall", backend.store().list("favorites").getJSONObject(0).getString("objectType"));
		assertEquals("已收藏", textOf(open("3"), R.id.hall_detail_collection_tv));

		// A second tap removes the favourite and restores the label.
		hall.findViewById(R.id.hall_detail_collection).performClick();
		BackendRule.waitUntil(() -> "收藏".equals(textOf(hall, R.id.hall_detail_collection_tv)));
		assertEquals(0, backend.store().list("favorites").size());
	}

	@Test
	public void tapsBeforeTheHallHasComeDoNothing() {
		backend.loginUser("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HallDetailActivity.class).putExtra("id", "3").putExtra("type", "hall");
		// The screen is built and tapped while this thread holds the store's monitor, before the
		// hall has come; neither the favourite nor the call tap may start any activity.
		synchronized (backend.store()) {
			HallDetailActivity hall = Robolectric.buildActivity(HallDetailActivity.class, intent).setup().get();
			hall.findViewById(R.id.hall_detail_collection).performClick();
			hall.findViewById(R.id.hall_detail_tel).performClick();
			assertNull(shadowOf(hall).getNextStartedActivity());
		}
	}

	@Test
	public void routeRunsFromTheUsersPlaceToTheHallAndCallDials() {
		backend.guest();
		HallDetailActivity hall = open("3");
		hall.findViewById(R.id.hall_detail_tel).performClick();
		// The call button starts ACTION_DIAL with a tel: URI of hall 3's number, which opens the
		// dialer without placing the call.
		Intent dial = shadowOf(hall).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0745-2236677", dial.getDataString());

		hall.findViewById(R.id.hall_detail_navi).performClick();
		RouteActivity route = Robolectric.buildActivity(RouteActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
		// The route screen opened by the navigation button shows a straight-line distance of about
		// 1.5 km and two markers on its map.
		assertEquals("直线距离约1.5公里", ((TextView) route.findViewById(R.id.route_distance)).getText().toString());
		assertEquals(2, ((MapView) route.findViewById(R.id.route_map)).getMap().getMapScreenMarkers().size());
	}
}
