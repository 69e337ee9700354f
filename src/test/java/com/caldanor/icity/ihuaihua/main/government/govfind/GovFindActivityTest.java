/*
 * Tests the government hall finder, which shows nearby halls both as map markers and as a list.
 * open places the device at a fixed GPS fix and waits for the first search and for the filter
 * option lists. halls reads the list adapter's hall names, markers reads the map's on-screen
 * markers, and choose picks a row from one filter's shared drop-down and waits for the narrowed
 * result. The tests cover the marker card and its detail, route and dial actions, the map/list
 * switch and back key, and how the filters and search key combine.
 */
package com.caldanor.icity.ihuaihua.main.government.govfind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.government.HallDetailActivity;
import com.caldanor.icity.ihuaihua.main.government.bean.HallDetailBean;
import com.caldanor.icity.ihuaihua.main.government.route.RouteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GovFindActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/** The hall finder on a device at 27.55, 109.99 (central Huaihua), its first search and filter lists done. */
	private GovFindActivity open() {
		Context app = RuntimeEnvironment.getApplication();
		// Location permission plus a last known GPS fix give the activity a position to measure
		// from; the hall distances below (446m, 1.5km) depend on this point.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location place = new Location(LocationManager.GPS_PROVIDER);
		place.setLatitude(27.55);
		place.setLongitude(109.99);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, place);
		backend.guest();
		GovFindActivity find = Robolectric.buildActivity(GovFindActivity.class).setup().get();
		// Each filter becomes clickable only once its options have loaded, so waiting on all
		// three, along with the three halls, lets choose open any of them at once.
		BackendRule.waitUntil(() -> halls(find).size() == 3 && find.findViewById(R.id.location_filter).isClickable()
				&& find.findViewById(R.id.netpoint_type_filter).isClickable() && find.findViewById(R.id.work_time_filter).isClickable());
		return find;
	}

	private static List<String> halls(GovFindActivity find) {
		ListView list = find.findViewById(R.id.result_listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The adapter's items are HallDetailBean objects, so names can be read without laying
			// out any rows.
			names.add(((HallDetailBean) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static List<Marker> markers(GovFindActivity find) {
		return ((MapView) find.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
	}

	/** Opens the filter's drop-down and picks the row; waits for the search to show the halls named. */
	private static void choose(GovFindActivity find, int filter, int row, String... expected) {
		find.findViewById(filter).performClick();
		// The three filters share one drop-down list, so which options it shows depends on the
		// filter clicked just before.
		shadowOf((ListView) find.findViewById(R.id.filter_listview)).performItemClick(row);
		// List.of keeps order, so the wait also checks that the halls come back in the expected
		// order.
		BackendRule.waitUntil(() -> halls(find).equals(List.of(expected)));
	}

	@Test
	public void nearbyHallsShowAsMarkersAndListAndLeadToDetailRouteAndDialler() {
		GovFindActivity find = open();
		// The halls come in nearest-first order, with the first at 446m and the third at 1.5km
		// from the fix.
		assertEquals(List.of("怀化市政务服务中心", "城中街道便民服务站", "鹤城区社保服务大厅"), halls(find));
		assertEquals(3, markers(find).size());

		Marker third = markers(find).get(2);
		// onMarkerClick is called directly, as the map's listener would be, to open the hall card
		// for the third hall.
		find.onMarkerClick(third);
		assertEquals(View.VISIBLE, find.findViewById(R.id.gov_hall_layout).getVisibility());
		assertEquals("鹤城区社保服务大厅", ((TextView) find.findViewById(R.id.hall_detail_title)).getText().toString());
		assertEquals("1.5km", ((TextView) find.findViewById(R.id.hall_detail_distance)).getText().toString());
		// Each working-time line of the hall is joined with a newline; this hall has three lines
		// and the first hall two.
		assertEquals("周一至周五:08:00-17:00\n周六:08:30-12:00\n周天:08:30-12:00", ((TextView) find.findViewById(R.id.hall_detail_work_time)).getText().toString());
		find.findViewById(R.id.hall_detail_rl).performClick();
		Intent detail = shadowOf(find).getNextStartedActivity();
		assertEquals(HallDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The hall id is passed as a string, with type "hall" telling the detail screen what it
		// shows.
		assertEquals("3", detail.getStringExtra("id"));
		assertEquals("hall", detail.getStringExtra("type"));
		find.findViewById(R.id.hall_navi_rl).performClick();
		Intent route = shadowOf(find).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		// The route screen gets the hall's own latitude, compared within 1e-9 because it is a
		// double.
		assertEquals(27.54, route.getDoubleExtra("lat", 0), 1e-9);
		find.findViewById(R.id.hall_tel_rl).performClick();
		assertEquals("tel:0745-2236677", shadowOf(find).getNextStartedActivity().getDataString());

		find.findViewById(R.id.hall_list).performClick();
		ListView list = find.findViewById(R.id.result_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The switch label names the view it would switch to, so it reads "地图" while the list is
		// shown and "列表" while the map is.
		assertEquals("地图", ((TextView) find.findViewById(R.id.hall_list)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("446m", ((TextView) row.findViewById(R.id.hall_detail_distance)).getText().toString());
		assertEquals("周一至周五:08:30-17:30\n周六:09:00-12:00", ((TextView) row.findViewById(R.id.hall_detail_work_time)).getText().toString());
		row.findViewById(R.id.hall_tel_rl).performClick();
		assertEquals("tel:0745-2712345", shadowOf(find).getNextStartedActivity().getDataString());
		row.findViewById(R.id.hall_detail_rl).performClick();
		assertEquals("1", shadowOf(find).getNextStartedActivity().getStringExtra("id"));

		// With the list shown, back returns to the map and resets the label instead of closing the
		// screen, and the next tap on the switch shows the list again.
		find.onBackPressed();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("列表", ((TextView) find.findViewById(R.id.hall_list)).getText().toString());
		find.findViewById(R.id.hall_list).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void clearingTheKeyGoesBackFromTheListToTheMapThroughTheSwitch() {
		GovFindActivity find = open();
		TextView toggle = find.findViewById(R.id.hall_list);
		toggle.performClick();
		EditText key = find.findViewById(R.id.search_key);
		key.setText("社保");
		BackendRule.waitUntil(() -> halls(find).equals(List.of("鹤城区社保服务大厅")));
		// Clearing the key hides the list and resets the switch label, just as the switch itself
		// would.
		key.setText("");
		assertEquals(View.GONE, find.findViewById(R.id.result_listview).getVisibility());
		assertEquals("列表", toggle.getText().toString());
	}

	@Test
	public void distanceWorkTimeTownPointTypeAndKeyNarrowTheSearch() {
		GovFindActivity find = open();
		// Distance row 3 widens the search from three halls to five. Each later choice narrows
		// that set, and choosing row 0 of a filter lifts that filter again.
		choose(find, R.id.distance_filter, 3, "怀化市政务服务中心", "城中街道便民服务站", "鹤城区社保服务大厅", "红星户政服务窗口", "城南街道便民服务站");
		choose(find, R.id.work_time_filter, 2, "怀化市政务服务中心", "鹤城区社保服务大厅", "城南街道便民服务站");
		choose(find, R.id.location_filter, 4, "城南街道便民服务站");
		choose(find, R.id.location_filter, 0, "怀化市政务服务中心", "鹤城区社保服务大厅", "城南街道便民服务站");
		choose(find, R.id.work_time_filter, 0, "怀化市政务服务中心", "城中街道便民服务站", "鹤城区社保服务大厅", "红星户政服务窗口", "城南街道便民服务站");
		choose(find, R.id.netpoint_type_filter, 2, "城中街道便民服务站", "城南街道便民服务站");
		((EditText) find.findViewById(R.id.search_key)).setText("舞水");
		BackendRule.waitUntil(() -> halls(find).equals(List.of("城南街道便民服务站")));
		// With the key still set, distance row 4 leaves one hall, and the map's markers follow the
		// list down to one.
		choose(find, R.id.distance_filter, 4, "城南街道便民服务站");
		assertEquals(1, markers(find).size());
	}
}
