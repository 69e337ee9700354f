/*
 * Tests the life tab of the main screen, which groups the city's services by category in an
 * expandable list with a grid of cells under each group. openTheLifeTab switches to the tab and
 * keeps its view in tab, so each test calls it first. groups, grid and cells read headers and
 * cells from the laid-out children. The tests check that every group opens expanded,
 * pull-to-refresh, where each cell leads, and that a city chosen on this tab or on the government
 * tab decides the services shown.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;
import com.caldanor.icity.ihuaihua.main.common.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePageLifeFragmentTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	private MainActivity main;
	/** The life tab's view. */
	private View tab;

	private void openTheLifeTab() {
		backend.guest();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_page_life).performClick();
		// The tab's fragment and its groups appear asynchronously, so the test waits until a
		// visible fragment holds an expandable list with at least one header.
		BackendRule.waitUntil(() -> lifeTab(main) != null && groups(lifeTab(main)).size() > 0);
		tab = lifeTab(main);
	}

	/** The view of the tab shown, if it is a life tab. */
	private static View lifeTab(MainActivity main) {
		View shown = shownTab(main);
		// The life tab is recognised by can_content_view being an ExpandableListView, so lifeTab
		// returns null while another tab is visible.
		return shown != null && shown.findViewById(R.id.can_content_view) instanceof ExpandableListView ? shown : null;
	}

	private static View shownTab(MainActivity main) {
		// The first visible fragment is taken as the tab on screen, and null is returned when none
		// is visible.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f.getView();
			}
		}
		return null;
	}

	@Test
	public void showsTheCitysServicesByCategoryEveryGroupOpenAndRefreshesOnPull() {
		openTheLifeTab();
		assertEquals(List.of("出行服务", "便民缴费", "城市管理"), groups(tab));
		ExpandableListView list = tab.findViewById(R.id.can_content_view);
		for (int i = 0; i < 3; i++) {
			assertTrue(list.isGroupExpanded(i));
		}
		// Each grid row has four cells, so groups with fewer services are padded with empty cells,
		// which stay blank.
		assertEquals(List.of("路边停车", "道路施工", "公交查询", ""), cells(tab, 0));
		assertEquals(List.of("城市随手拍", "市长热线", "", ""), cells(tab, 2));

		// A fourth city-management service is added to the backend store, so it shows only after
		// the tab reloads on a pull.
		backend.store().add("lifeServices", new JSONObject().fluentPut("cityCode", "431200").fluentPut("category", "城市管理")
				.fluentPut("name", "垃圾分类").fluentPut("gotoUrl", "http://station.portal.example/huaihua/service/app/life/lifeDetails.html?id=13"));
		View refresh = tab.findViewById(R.id.refresh);
		Screens.pull(refresh, refresh.getHeight());
		BackendRule.waitUntil(() -> cells(tab, 2).contains("垃圾分类"));
		assertEquals(List.of("城市随手拍", "市长热线", "垃圾分类", ""), cells(tab, 2));
	}

	@Test
	public void eachServiceOpensItsScreenAndAnEmptyCellNothing() {
		openTheLifeTab();
		Screens.tap(tab, "路边停车");
		assertEquals(ParkListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Screens.tap(tab, "道路施工");
		assertEquals(ConstructionInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Screens.tap(tab, "水费缴纳");
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(LifeDetailActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("水费缴纳", web.getStringExtra("name"));
		assertEquals("http://station.portal.example/huaihua/service/app/life/lifeDetails.html?id=4", web.getStringExtra("url"));

		// Cell 3 of the first group is a blank filler cell, and clicking it starts nothing.
		grid(tab, 0).getChildAt(3).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aCityChosenAboveShowsThatCitysServices() {
		openTheLifeTab();
		TextView city = tab.findViewById(R.id.tv_fragment_topbar_left);
		assertEquals("怀化", city.getText().toString());
		city.performClick();
		BackendRule.waitUntil(() -> Screens.text(tab, "长沙") != null);
		Screens.tap(tab, "长沙");

		assertEquals("长沙", city.getText().toString());
		assertEquals("430100", main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("city", ""));
		// The chosen city has only two categories and no city management, so the tab reloads down
		// to two groups.
		BackendRule.waitUntil(() -> groups(tab).size() == 2);
		assertEquals(List.of("出行服务", "便民缴费"), groups(tab));
		assertEquals(List.of("路边停车", "道路施工", "", ""), cells(tab, 0));
	}

	@Test
	public void aCityChosenOnAnotherTabIsTheLifeTabsCityWhenItIsShownAgain() {
		openTheLifeTab();
		main.findViewById(R.id.home_page_gov).performClick();
		// Waiting until a tab is shown and it is not the life tab confirms that the government tab
		// has replaced it.
		BackendRule.waitUntil(() -> shownTab(main) != null && lifeTab(main) == null);
		View gov = shownTab(main);
		gov.findViewById(R.id.tv_fragment_topbar_left).performClick();
		BackendRule.waitUntil(() -> Screens.text(gov, "长沙") != null);
		Screens.tap(gov, "长沙");

		main.findViewById(R.id.home_page_life).performClick();
		BackendRule.waitUntil(() -> lifeTab(main) != null && groups(tab).size() == 2);
		assertEquals("长沙", ((TextView) tab.findViewById(R.id.tv_fragment_topbar_left)).getText().toString());
		assertEquals(List.of("路边停车", "道路施工", "", ""), cells(tab, 0));
	}

	private static List<String> groups(View tab) {
		List<String> names = new ArrayList<>();
		ExpandableListView list = tab.findViewById(R.id.can_content_view);
		// Group headers are TextViews, while the open groups' grids sit among the same children
		// and are skipped by the type check.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof TextView) {
				names.add(((TextView) list.getChildAt(i)).getText().toString());
			}
		}
		return names;
	}

	private static GridView grid(View tab, int group) {
		ExpandableListView list = tab.findViewById(R.id.can_content_view);
		// getFlatListPosition gives the grid's position across all rows, and subtracting the first
		// visible position turns it into a child index. For example, with group 1 at flat position
		// 4 and the first visible row at 0, this is child 4.
		return (GridView) list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)) - list.getFirstVisiblePosition());
	}

	private static List<String> cells(View tab, int group) {
		List<String> names = new ArrayList<>();
		GridView grid = grid(tab, group);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Only laid-out cells are read, so a grid that is off screen yields fewer entries.
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_common_grid_item)).getText().toString());
		}
		return names;
	}
}
