package com.caldanor.icity.ihuaihua.main.life.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

	private MainActivity lifeTab() {
		backend.guest();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_page_life).performClick();
		BackendRule.waitUntil(() -> groups(main).size() > 0);
		return main;
	}

	@Test
	public void showsTheCitysServicesByCategoryEveryGroupOpenAndRefreshesOnPull() {
		MainActivity main = lifeTab();
		assertEquals(List.of("出行服务", "便民缴费", "城市管理"), groups(main));
		ExpandableListView list = main.findViewById(R.id.can_content_view);
		for (int i = 0; i < 3; i++) {
			assertTrue(list.isGroupExpanded(i));
		}
		assertEquals(List.of("路边停车", "道路施工", "公交查询", ""), cells(main, 0));
		assertEquals(List.of("城市随手拍", "市长热线", "", ""), cells(main, 2));

		backend.store().add("lifeServices", new JSONObject().fluentPut("cityCode", "431200").fluentPut("category", "城市管理")
				.fluentPut("name", "垃圾分类").fluentPut("gotoUrl", "http://station.portal.example/huaihua/service/app/life/lifeDetails.html?id=13"));
		pullDown(main.findViewById(R.id.refresh));
		BackendRule.waitUntil(() -> cells(main, 2).contains("垃圾分类"));
		assertEquals(List.of("城市随手拍", "市长热线", "垃圾分类", ""), cells(main, 2));
	}

	@Test
	public void eachServiceOpensItsScreenAndAnEmptyCellNothing() {
		MainActivity main = lifeTab();
		cell(main, "路边停车").performClick();
		assertEquals(ParkListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		cell(main, "道路施工").performClick();
		assertEquals(ConstructionInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		cell(main, "水费缴纳").performClick();
		android.content.Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(LifeDetailActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("水费缴纳", web.getStringExtra("name"));
		assertEquals("http://station.portal.example/huaihua/service/app/life/lifeDetails.html?id=4", web.getStringExtra("url"));

		grid(main, 0).getChildAt(3).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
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

	private static List<String> groups(MainActivity main) {
		List<String> names = new ArrayList<>();
		ExpandableListView list = main.findViewById(R.id.can_content_view);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof TextView) {
				names.add(((TextView) list.getChildAt(i)).getText().toString());
			}
		}
		return names;
	}

	private static GridView grid(MainActivity main, int group) {
		ExpandableListView list = main.findViewById(R.id.can_content_view);
		return (GridView) list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)) - list.getFirstVisiblePosition());
	}

	private static List<String> cells(MainActivity main, int group) {
		List<String> names = new ArrayList<>();
		GridView grid = grid(main, group);
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_common_grid_item)).getText().toString());
		}
		return names;
	}

	/** The grid cell showing the service's name, or null. */
	static View cell(View view, String name) {
		if (view instanceof TextView && view.getId() == R.id.tv_common_grid_item && name.contentEquals(((TextView) view).getText())) {
			return (View) view.getParent();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = cell(((ViewGroup) view).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View cell(MainActivity main, String name) {
		return cell(main.getWindow().getDecorView(), name);
	}
}
