package com.caldanor.icity.ihuaihua.main.life.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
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
		BackendRule.waitUntil(() -> lifeTab(main) != null && groups(lifeTab(main)).size() > 0);
		tab = lifeTab(main);
	}

	/** The life tab's view once it is shown, else null. */
	static View lifeTab(MainActivity main) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomePageLifeFragment && f.isVisible()) {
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
		assertEquals(List.of("路边停车", "道路施工", "公交查询", ""), cells(tab, 0));
		assertEquals(List.of("城市随手拍", "市长热线", "", ""), cells(tab, 2));

		backend.store().add("lifeServices", new JSONObject().fluentPut("cityCode", "431200").fluentPut("category", "城市管理")
				.fluentPut("name", "垃圾分类").fluentPut("gotoUrl", "http://station.portal.example/huaihua/service/app/life/lifeDetails.html?id=13"));
		pullDown(tab.findViewById(R.id.refresh));
		BackendRule.waitUntil(() -> cells(tab, 2).contains("垃圾分类"));
		assertEquals(List.of("城市随手拍", "市长热线", "垃圾分类", ""), cells(tab, 2));
	}

	@Test
	public void eachServiceOpensItsScreenAndAnEmptyCellNothing() {
		openTheLifeTab();
		clickable(tab, R.id.tv_common_grid_item, "路边停车").performClick();
		assertEquals(ParkListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickable(tab, R.id.tv_common_grid_item, "道路施工").performClick();
		assertEquals(ConstructionInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickable(tab, R.id.tv_common_grid_item, "水费缴纳").performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(LifeDetailActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("水费缴纳", web.getStringExtra("name"));
		assertEquals("http://station.portal.example/huaihua/service/app/life/lifeDetails.html?id=4", web.getStringExtra("url"));

		grid(tab, 0).getChildAt(3).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aCityChosenAboveShowsThatCitysServices() {
		openTheLifeTab();
		TextView city = tab.findViewById(R.id.tv_fragment_topbar_left);
		assertEquals("怀化", city.getText().toString());
		city.performClick();
		BackendRule.waitUntil(() -> clickable(tab, R.id.city_item_content, "长沙") != null);
		clickable(tab, R.id.city_item_content, "长沙").performClick();

		assertEquals("长沙", city.getText().toString());
		assertEquals("430100", main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("city", ""));
		BackendRule.waitUntil(() -> groups(tab).size() == 2);
		assertEquals(List.of("出行服务", "便民缴费"), groups(tab));
		assertEquals(List.of("路边停车", "道路施工", "", ""), cells(tab, 0));
	}

	/** Drags the layout down by three times its header's height, as a finger does. */
	static void pullDown(View layout) {
		float x = layout.getWidth() / 2f, y = 5, by = layout.findViewById(R.id.can_refresh_header).getHeight() * 3 + 50;
		long t = SystemClock.uptimeMillis();
		for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, by}, {MotionEvent.ACTION_UP, by}}) {
			MotionEvent event = MotionEvent.obtain(t, t, (int) step[0], x, y + step[1], 0);
			layout.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	private static List<String> groups(View tab) {
		List<String> names = new ArrayList<>();
		ExpandableListView list = tab.findViewById(R.id.can_content_view);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof TextView) {
				names.add(((TextView) list.getChildAt(i)).getText().toString());
			}
		}
		return names;
	}

	private static GridView grid(View tab, int group) {
		ExpandableListView list = tab.findViewById(R.id.can_content_view);
		return (GridView) list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)) - list.getFirstVisiblePosition());
	}

	private static List<String> cells(View tab, int group) {
		List<String> names = new ArrayList<>();
		GridView grid = grid(tab, group);
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_common_grid_item)).getText().toString());
		}
		return names;
	}

	/** The view a tap on the shown text (of the view with this id) goes to: the text's nearest clickable holder; or null. */
	static View clickable(View view, int id, String text) {
		if (view.getId() == id && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			while (!view.hasOnClickListeners()) {
				view = (View) view.getParent();
			}
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = clickable(((ViewGroup) view).getChildAt(i), id, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
