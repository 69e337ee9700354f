/*
 * Robolectric tests for the park list screen, run as a guest with the user's position written to
 * preferences. They check that nearby parks are listed nearest first and that a row's go button
 * opens the route screen on that park's coordinates. They also check that the park search shows
 * each query's own results, and that a city saved in preferences brings that city's parks. Lists
 * fill only once the backend answers, so each test polls with BackendRule.waitUntil before it
 * asserts. It reads the visible rows back as strings through rows.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.caldanor.icity.ihuaihua.Screens.textOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;
import com.caldanor.icity.ihuaihua.main.common.SearchActivity;
import com.caldanor.icity.ihuaihua.main.government.route.RouteActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParkListActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/** The user is in Huaihua, near the city centre; the main screen keeps the place so. */
	@Before
	public void placeTheUser() {
		// Runs as a guest, before the position is written, so that the setup below is what the
		// screens find when they start.
		backend.guest();
		// commit() writes synchronously, so the coordinates are stored before any activity is
		// built and reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putFloat("lat", 27.5501f).putFloat("lng", 109.9985f).commit();
	}

	/** Road, type, distance and ends of each row shown. */
	private static List<String> rows(ListView list) {
		// Only laid-out children are read, so the result is what is on screen, not the adapter's
		// full count.
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without a title view, such as headers or footers, are skipped.
			if (list.getChildAt(i).findViewById(R.id.tv_park_item_title) != null) {
				// Each row becomes "title type distance start-end", for example "人民南路 双侧可停 252m
				// 迎丰路口-天星路口".
				rows.add(textOf(list.getChildAt(i), R.id.tv_park_item_title) + " " + textOf(list.getChildAt(i), R.id.tv_park_item_type) + " " + textOf(list.getChildAt(i), R.id.tv_park_item_distance)
						+ " " + textOf(list.getChildAt(i), R.id.tv_park_list_start) + "-" + textOf(list.getChildAt(i), R.id.tv_park_list_end));
			}
		}
		return rows;
	}

	@Test
	public void showsTheParksNearTheUserNearestFirstAndAParksGoButtonOpensTheRoute() {
		ParkListActivity activity = Robolectric.buildActivity(ParkListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_gov_park_left);
		// Parks load asynchronously; the assertion waits until all four rows are laid out.
		BackendRule.waitUntil(() -> rows(list).size() == 4);
		// Order is by distance ascending: 252m, 488m, 917m, then 2.4km, so distances under a
		// kilometre show in metres and larger ones in km with one decimal.
		assertEquals(List.of("人民南路 双侧可停 252m 迎丰路口-天星路口", "天星东路 单侧可停 488m 迎宾路口-顺天路口",
				"锦溪南路 单侧可停 917m 鹤洲路口-舞水路口", "迎丰东路 双侧可停 2.4km 湖天大道口-红星路口"), rows(list));

		// The go button of the first row, the nearest park, starts the route screen with that
		// park's coordinates as extras.
		list.getChildAt(0).findViewById(R.id.rv_park_item_go).performClick();
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(27.5523, route.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(109.9991, route.getDoubleExtra("lng", 0), 1e-9);
		// The route screen is built from the captured intent; it shows 约250米 where the list showed
		// 252m, so the two screens format the same distance differently.
		RouteActivity routeActivity = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
		assertEquals("直线距离约250米", ((TextView) routeActivity.findViewById(R.id.route_distance)).getText().toString());
	}

	@Test
	public void eachParkSearchShowsItsOwnResults() {
		ParkListActivity parks = Robolectric.buildActivity(ParkListActivity.class).setup().get();
		// The search field starts SearchActivity rather than filtering in place, and passes type
		// "park" so the search screen queries parks.
		parks.findViewById(R.id.main_search_tv).performClick();
		Intent intent = shadowOf(parks).getNextStartedActivity();
		assertEquals("park", intent.getStringExtra("type"));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView list = search.findViewById(R.id.home_msg_search_frag_lv);

		// The first query gives one row, the nearest park.
		search("人民", search);
		BackendRule.waitUntil(() -> rows(list).size() == 1);
		assertEquals("人民南路 双侧可停 252m 迎丰路口-天星路口", rows(list).get(0));
		// The second search must replace the first results, so the wait also checks the single
		// row's road name and not only the count.
		search("锦溪", search);
		BackendRule.waitUntil(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("锦溪南路"));
	}

	@Test
	public void theParksAreThoseOfTheChosenCity() {
		// The city is stored before the activity is built, so its first load already asks for that
		// city's parks.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("city", "430100").commit();
		ParkListActivity activity = Robolectric.buildActivity(ParkListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_gov_park_left);
		BackendRule.waitUntil(() -> rows(list).size() == 2);
		// Only the road name, the first space-separated field, is compared for the two rows.
		assertEquals(List.of("黄兴南路", "芙蓉中路"), List.of(rows(list).get(0).split(" ")[0], rows(list).get(1).split(" ")[0]));
	}

	/** Types the key, lets the suggestions asked for while typing come, and searches. */
	private static void search(String key, SearchActivity search) {
		((EditText) search.findViewById(R.id.main_search)).setText(key);
		Screens.settle();
		search.findViewById(R.id.comment_search_right).performClick();
	}
}
