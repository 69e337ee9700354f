/*
 * Tests the construction-site screen, which shows the city's sites as map markers and, after the
 * switch, as a list. open starts it as a guest and waits for the markers. A marker tap shows a
 * card whose click opens the site's detail for result 104. A list row opens the same detail for
 * its site, and back from the list returns to the map without closing the screen.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.caldanor.icity.ihuaihua.Screens.textOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.life.fragment.bean.ConstructionInfoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ConstructionInfoActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	private ConstructionInfoActivity open() {
		backend.guest();
		ConstructionInfoActivity activity = Robolectric.buildActivity(ConstructionInfoActivity.class).setup().get();
		// Sites load asynchronously, so the screen is ready once any marker is on the map.
		BackendRule.waitUntil(() -> markers(activity).size() > 0);
		return activity;
	}

	private static List<Marker> markers(ConstructionInfoActivity activity) {
		AMap map = ((MapView) activity.findViewById(R.id.iv_construction_mapView)).getMap();
		return map.getMapScreenMarkers();
	}

	@Test
	public void theCitysSitesAreOnTheMapAndAMarkersCardOpensTheSitesDetail() {
		ConstructionInfoActivity activity = open();
		// Each marker carries its ConstructionInfoBean as its object, which is how names are read
		// back in marker order.
		assertEquals(List.of("迎丰路改造工程", "舞水河人行景观桥建设工程", "天星路雨污分流管网工程"), markers(activity).stream()
				.map(m -> ((ConstructionInfoBean) m.getObject()).getName()).collect(Collectors.toList()));

		// a tap on a marker, as the map handles it: the listener first, then (left to the map) the info window
		Marker marker = markers(activity).get(0);
		// If the listener returns false, the map would go on to show the info window, so the
		// window's text is checked in that case only; in both cases the card must then be visible.
		if (!activity.onMarkerClick(marker)) {
			View window = activity.getInfoWindow(marker);
			assertEquals("迎丰路改造工程 2024-03-18", textOf(window, R.id.gov_infowindow_title) + " " + textOf(window, R.id.gov_infowindow_content));
		}
		View card = activity.findViewById(R.id.cons_hall_layout);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("迎丰路改造工程 2024-03-18", textOf(card, R.id.cons_detail_title) + " " + textOf(card, R.id.cons_time));

		card.performClick();
		ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(104, detail.requestCode);
		// The detail activity is started from the captured intent, so what it shows comes only
		// from the extras the card put there.
		ConstructionDetailActivity detailActivity = Robolectric.buildActivity(ConstructionDetailActivity.class, detail.intent).setup().get();
		View shown = detailActivity.getWindow().getDecorView();
		// The detail text arrives asynchronously; a non-empty unit field marks the load as done.
		BackendRule.waitUntil(() -> textOf(shown, R.id.construction_unit).length() > 0);
		assertEquals("迎丰路改造工程 2024-03-18", textOf(shown, R.id.construction_title) + " " + textOf(shown, R.id.construction_time));
		assertEquals("怀化市政建设有限公司 张建国 0745-2712345", textOf(shown, R.id.construction_unit) + " " + textOf(shown, R.id.construction_atten)
				+ " " + textOf(shown, R.id.construction_phone));
		assertEquals("路面施工中，已完成工程量的60%，预计7月底通车", textOf(shown, R.id.construction_state));
	}

	@Test
	public void theListShowsTheSitesInPlaceOfTheMapAndARowOpensItsDetail() {
		ConstructionInfoActivity activity = open();
		// A marker is tapped first so that the card is showing and the switch to the list has to
		// hide it.
		activity.onMarkerClick(markers(activity).get(1));
		TextView mapOrList = activity.findViewById(R.id.tv_maporlist);
		ListView list = activity.findViewById(R.id.construction_result_listview);

		mapOrList.performClick();
		assertEquals("地图", mapOrList.getText().toString());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.cons_hall_layout).getVisibility());
		// Rows exist as children only once the list has laid them out, so the test waits for all
		// three.
		BackendRule.waitUntil(() -> list.getChildCount() == 3);
		assertEquals("舞水河人行景观桥建设工程 2024-01-08", textOf(list.getChildAt(1), R.id.construction_item_title) + " " + textOf(list.getChildAt(1), R.id.construction_item_time));
		list.getChildAt(1).performClick();
		ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
		// The second row opens the detail with id "2", the second site's id.
		assertEquals("2", detail.intent.getStringExtra("id"));

		mapOrList.performClick();
		assertEquals("列表", mapOrList.getText().toString());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void backFromTheListReturnsToTheMapAndTheNextTapShowsTheListAgain() {
		ConstructionInfoActivity activity = open();
		TextView mapOrList = activity.findViewById(R.id.tv_maporlist);
		ListView list = activity.findViewById(R.id.construction_result_listview);
		mapOrList.performClick();
		activity.onBackPressed();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("列表", mapOrList.getText().toString());
		// Back from the list is used up by switching to the map, so the activity stays open.
		assertFalse(activity.isFinishing());

		mapOrList.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("地图", mapOrList.getText().toString());
	}
}
