/*
 * Seeds the backend store with rows for the logged-in user and for another user, then drives the
 * me tab's six list screens. Each list opens from its tab row, shows a page of 12, loads the 13th
 * when pulled up and opens its newest row; once that row is removed, the tab's counter drops from
 * 13 to 12 on return. Other tests check that every list screen reports a failed fetch and still
 * ends its refresh, and that consults and complaints come newest first, each opening with its own
 * type.
 */
package com.caldanor.icity.ihuaihua.main.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;
import com.caldanor.icity.ihuaihua.main.common.DetailActivity;
import com.caldanor.icity.ihuaihua.main.government.ConsultDetailActivity;
import com.caldanor.icity.ihuaihua.main.government.HallDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/** Rows from..to of the collection, the id also their createTime (the last is the newest); "%d" in a value: the id. */
	private void add(String collection, int from, int to, Object... fields) {
		// Fields come in name/value pairs, so an odd count throws at fields[f + 1].
		for (int i = from; i <= to; i++) {
			JSONObject row = new JSONObject().fluentPut("id", i).fluentPut("createTime", (long) i).fluentPut("cityCode", "431200");
			for (int f = 0; f < fields.length; f += 2) {
				Object value = fields[f + 1];
				// Example: with i = 105, the value 咨询%d becomes 咨询105, the bare "%d" gives the
				// integer 105 rather than a string, and a non-string value such as 27.55 is put as
				// is.
				row.put((String) fields[f], "%d".equals(value) ? i : value instanceof String ? String.format((String) value, i) : value);
			}
			backend.store().add(collection, row);
		}
	}

	@Test
	public void theSixListsOpenFromTheTabPageByPageEachRowOpensItsItemAndBackRefreshesTheCounters() {
		backend.loginUser("13800000001");
		// User 1 has 7 consults (101..107) and 6 complaints (108..113), together the 13 the
		// consult counter must show; the newest, 113, is a complaint, so that list's first row
		// reads 投诉113. The consults 108..113 belong to user 2 and are not counted.
		add("consults", 101, 107, "userId", 1, "title", "咨询%d");
		add("consults", 108, 113, "userId", 2, "title", "咨询%d");
		add("complaints", 108, 113, "userId", 1, "title", "投诉%d");
		add("gov", 101, 113, "name", "办事指南%d", "orgName", "市政务服务中心");
		add("news", 101, 113, "title", "新闻%d");
		add("halls", 101, 113, "name", "政务大厅%d", "address", "迎丰路", "lat", 27.55, "lng", 110.0);
		// Each of the four types gets 13 favorites of user 1 with the same ids 101..113, each
		// pointing at the item of its own id, plus one favorite of user 2. Because the ids repeat
		// across types, the removal in list must also match objectType.
		for (String type : new String[]{"consults", "gov", "news", "hall"}) {
			add("favorites", 101, 113, "userId", 1, "objectType", type, "objectId", "%d");
			add("favorites", 114, 114, "userId", 2, "objectType", type, "objectId", 101);
		}
		// 13 comments of user 1 on news 1 plus one of user 2, so the comment counter starts at 13.
		add("comments", 101, 113, "userId", 1, "objectType", "news", "objectId", "1", "comment", "说得好%d", "praisedBy", new JSONArray());
		add("comments", 114, 114, "userId", 2, "objectType", "news", "objectId", "1", "comment", "同意", "praisedBy", new JSONArray());
		MeTab tab = new MeTab();
		// The user sits 0.01 degrees of latitude north of every hall, about 1.1 km, the distance
		// the hall row must show.
		tab.main.getSharedPreferences("userInfo", 0).edit().putFloat("lat", 27.56f).putFloat("lng", 110.0f).commit();
		TextView comments = tab.find(R.id.user_login_comment_right_tv);
		// The comment counter reading 13 shows that the tab's counters have loaded before any list
		// is opened.
		BackendRule.waitUntil(() -> "13".equals(comments.getText().toString()));

		// The consult row's list merges complaints and consults; removing complaint 113 takes its
		// counter from 13 to 12.
		list(tab, R.id.user_login_bottom_consult_rl, R.id.user_login_consult_right_tv, list -> shadowOf(list).performItemClick(0),
				ConsultDetailActivity.class, "consultId", "113", "complaints", null, "投诉113");
		// Favorite consults have their own counter; only the consults favorite 113 is removed, so
		// the other types' 113 rows stay for their own lists.
		list(tab, R.id.user_login_consult_rl, R.id.user_login_consult_right_tv2, list -> shadowOf(list).performItemClick(0),
				ConsultDetailActivity.class, "consultId", "113", "favorites", "consults", "咨询113");
		list(tab, R.id.user_login_bottom_collection_rl, R.id.user_login_collection_right_tv, list -> list.getChildAt(0).performClick(),
				DetailActivity.class, "id", "113", "favorites", "gov", "办事指南113");
		list(tab, R.id.user_login_bottom_collection_news_rl, R.id.user_login_collection_news_right_tv, list -> list.getChildAt(0).performClick(),
				DetailActivity.class, "id", "113", "favorites", "news", "新闻113");
		// The comment list opens the commented news item, id 1, from the row's own comment area;
		// the row must show both the comment and that item's title.
		list(tab, R.id.user_login_bottom_comment_rl, R.id.user_login_comment_right_tv,
				list -> list.getChildAt(0).findViewById(R.id.comment_item_mine).performClick(), DetailActivity.class, "id", "1", "comments", null,
				"说得好113", "市政务服务中心延长周末办件时间");
		list(tab, R.id.user_login_bottom_hall_rl, R.id.user_login_hall_right_tv,
				list -> list.getChildAt(0).findViewById(R.id.hall_detail_rl).performClick(), HallDetailActivity.class, "id", "113", "favorites",
				"hall", "政务大厅113", "1.1km");
	}

	/**
	 * Opens the list from the tab's row, sees its first page of 12, pulls up for the 13th, opens the first (newest)
	 * row, which shows the texts; then, once the newest row of the collection (of the objectType) is gone as the other
	 * screens' undo would do, goes back: the counter follows.
	 */
	private void list(MeTab tab, int row, int counter, Consumer<ListView> open, Class<?> item, String extra, String id,
			String collection, String objectType, String... texts) {
		// Every counter starts at 13, which is why each removal touches only the rows of its own
		// list.
		assertEquals("13", ((TextView) tab.find(counter)).getText().toString());
		tab.find(row).performClick();
		Activity screen = tab.next();
		ListView list = screen.findViewById(R.id.can_content_view);
		// The first page holds 12 rows; the adapter reports one entry more than the rows.
		BackendRule.waitUntil(() -> list.getAdapter().getCount() == 12 + 1);
		list.setSelection(12);
		// Selecting the last entry and waiting until the list can no longer scroll down puts it at
		// its end, where a pull up fetches the next page.
		BackendRule.waitUntil(() -> !list.canScrollVertically(1));
		// A negative distance pulls up from the bottom; the second page brings only the 13th row.
		Screens.pull(screen.findViewById(R.id.refresh), -400);
		BackendRule.waitUntil(() -> list.getAdapter().getCount() == 13 + 1);
		// Back to the top, so child 0 is the newest row, id 113.
		list.setSelection(0);
		BackendRule.waitUntil(() -> list.getFirstVisiblePosition() == 0);
		for (String text : texts) {
			assertNotNull(text, Screens.text(list.getChildAt(0), text));
		}
		open.accept(list);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(item.getName(), opened.getComponent().getClassName());
		assertEquals(id, opened.getStringExtra(extra));

		// Removes only the rows with id 113 and, when given, the same objectType.
		backend.store().list(collection).removeIf(r -> ((JSONObject) r).getIntValue("id") == 113
				&& (objectType == null || objectType.equals(((JSONObject) r).getString("objectType"))));
		screen.findViewById(R.id.tv_user_fragment_topbar_left).performClick();
		// returnFrom delivers any result the tab asked for and resumes it; the tab's counter is
		// then expected to read 12.
		tab.returnFrom(screen);
		BackendRule.waitUntil(() -> "12".equals(((TextView) tab.find(counter)).getText().toString()));
	}

	@Test
	public void aListThatCannotBeFetchedSaysSoAndEndsItsRefresh() {
		backend.loginUser("13800000001");
		// With the https.proxyPort property set to 1, each list's fetch is expected to fail.
		System.setProperty("https.proxyPort", "1");
		for (Class<?> type : new Class<?>[]{MyConsultActivity.class, MyCollectionConsultActivity.class, MyCollectionGovActivity.class,
				MyCollectionNewsActivity.class, MyCommentActivity.class, MyHallActivity.class}) {
			// Each screen is started on its own, not from the tab, and refreshed by hand.
			Activity screen = MeTab.start(new Intent(RuntimeEnvironment.getApplication(), type));
			View refresh = screen.findViewById(R.id.refresh);
			Screens.refresh(screen.findViewById(R.id.can_content_view), refresh);
			// The refresh header reading 刷新完成 shows that the refresh ended even though the fetch
			// failed.
			BackendRule.waitUntil(() -> Screens.text(refresh, "刷新完成") != null);
			assertEquals(type.getName(), "获取列表失败!", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void myConsultsAndComplaintsComeNewestFirstEachOpeningAsItsType() {
		backend.loginUser("13800000001");
		// createTime follows the id, so consult 1 is older than complaint 2 and the complaint
		// comes first.
		add("consults", 1, 1, "userId", 1, "title", "公积金提取需要哪些材料", "isAnswered", 1);
		add("complaints", 2, 2, "userId", 1, "title", "小区路灯不亮", "isAnswered", 0);
		MyConsultActivity screen = MeTab.start(new Intent(RuntimeEnvironment.getApplication(), MyConsultActivity.class));
		ListView list = screen.findViewById(R.id.can_content_view);
		// Two rows plus the one extra child the list holds.
		BackendRule.waitUntil(() -> list.getChildCount() == 2 + 1);
		assertNotNull(Screens.text(list.getChildAt(0), "小区路灯不亮"));
		for (String type : new String[]{"complain", "consults"}) {
			// Position 0 is complaint 2 and position 1 is consult 1; each must open with its own
			// id and a type of complain or consults.
			shadowOf(list).performItemClick(type.equals("complain") ? 0 : 1);
			Intent opened = shadowOf(screen).getNextStartedActivity();
			assertEquals(type.equals("complain") ? "2" : "1", opened.getStringExtra("consultId"));
			assertEquals(type, opened.getStringExtra("type"));
		}
	}
}
