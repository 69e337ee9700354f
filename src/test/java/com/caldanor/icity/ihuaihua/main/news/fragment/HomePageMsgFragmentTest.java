/*
 * Robolectric tests for the news tab of the main screen, whose three lists (daily news, pictures
 * and topics) are held in static fields of HomePageMsgFragment. Setup clears those fields, opens
 * the tab as a guest and waits until all three lists have rows. The tests cover loading further
 * pages and refreshing, recreating the screen, choosing a city on this tab or the government tab,
 * and opening an item and coming back from it. Several tests hold the backend store's lock so that
 * answers stay pending while the screen is used or destroyed. Rows are counted without footer
 * views, and titles are read from the adapter items.
 */
package com.caldanor.icity.ihuaihua.main.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;
import com.caldanor.icity.ihuaihua.main.common.DetailActivity;
import com.caldanor.icity.ihuaihua.main.common.MainActivity;
import com.caldanor.icity.ihuaihua.main.government.fragment.HomePageGovFragment;
import com.caldanor.icity.ihuaihua.main.news.bean.HomeMsgNewsOfDayBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HomePageMsgFragmentTest {
	@Rule
	public final BackendRule backend = new BackendRule();
	private ActivityController<MainActivity> screen;
	private MainActivity main;

	@Before
	public void openNewsTab() {
		// the tab fragments live in static fields, which would outlive the test's activity
		HomePageMsgFragment.mHomeMsgNewsOfDayFragment = null;
		HomePageMsgFragment.mHomeMsgDiagramFragment = null;
		HomePageMsgFragment.mHomeMsgTopicOfDayFragment = null;
		// Opening as a guest; the lists load for the default city, whose label reads 怀化.
		backend.guest();
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		main.findViewById(R.id.home_page_msg).performClick();
		// The three fragments are created only once the tab is shown, so each helper returns 0
		// until its view and list exist.
		BackendRule.waitUntil(() -> rows(daily()) > 0 && rows(pictures()) > 0 && rows(topics()) > 0);
	}

	private View tab(Class<? extends Fragment> type) {
		// The first fragment of the type in the support fragment manager; get() throws if no such
		// fragment is attached.
		return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
	}

	/** Stores a news item made now, of the same type and city as the given one, titled 今日新闻. */
	private void newsOfTodayLike(int id) {
		// The stored item is cloned, so the original row stays in the store; the copy gets id 99,
		// the title 今日新闻 and the store's current time as createTime.
		backend.store().add("news", ((JSONObject) backend.store().find("news", id).clone()).fluentPut("id", 99)
				.fluentPut("title", "今日新闻").fluentPut("createTime", backend.store().now()));
	}

	private static Fragment daily() {
		return HomePageMsgFragment.mHomeMsgNewsOfDayFragment;
	}

	private static Fragment pictures() {
		return HomePageMsgFragment.mHomeMsgDiagramFragment;
	}

	private static Fragment topics() {
		return HomePageMsgFragment.mHomeMsgTopicOfDayFragment;
	}

	private static ListView list(Fragment tab) {
		// Null while the fragment has no view yet, which lets rows report 0 and the waits keep
		// polling.
		return tab.getView() == null ? null : (ListView) tab.getView().findViewById(R.id.can_content_view);
	}

	private static int rows(Fragment tab) {
		ListView list = list(tab);
		// getCount includes footer views such as the "没有更多了" end marker, so they are subtracted to
		// count news rows only.
		return list == null ? 0 : list.getCount() - list.getFooterViewsCount();
	}

	private static String title(Fragment tab, int row) {
		return ((HomeMsgNewsOfDayBean.ItemsEntity) list(tab).getItemAtPosition(row)).getTitle();
	}

	@Test
	public void showsTheDailyPictureAndTopicNewsOfTheCity() {
		// The first page holds 12 daily items; the picture list has only 2.
		assertEquals(12, rows(daily()));
		assertEquals("市政务服务中心延长周末办件时间", title(daily(), 0));
		assertEquals("图说：舞水河畔夏夜", title(pictures(), 0));
		assertEquals(2, rows(pictures()));
		assertEquals("专题：一件事一次办", title(topics(), 0));
	}

	@Test
	public void loadsPagesUntilTheLastShowsTheEndAndRefreshStartsAgain() {
		// With more pages left, the end marker is absent.
		assertNull(Screens.text(daily().getView(), "没有更多了"));
		Screens.loadMore(list(daily()), daily().getView().findViewById(R.id.refresh));
		// One page of 12 plus a second page of 1 gives 13, and that short page is the last, so the
		// end marker appears.
		BackendRule.waitUntil(() -> rows(daily()) == 13);
		assertEquals("第二届鹤城夜市文化节开幕", title(daily(), 12));
		assertNotNull(Screens.text(daily().getView(), "没有更多了"));

		newsOfTodayLike(2);
		// A refresh goes back to the first page only, with the new item of today among it.
		Screens.refresh(list(daily()), daily().getView().findViewById(R.id.refresh));
		BackendRule.waitUntil(() -> "今日新闻".equals(title(daily(), 1)));
		// After the refresh the list again holds one page of 12 with more to load, so the end
		// marker is gone.
		assertEquals(12, rows(daily()));
		assertNull(Screens.text(daily().getView(), "没有更多了"));
	}

	@Test
	public void aRecreatedScreenShowsTheListsAfresh() {
		Screens.loadMore(list(daily()), daily().getView().findViewById(R.id.refresh));
		BackendRule.waitUntil(() -> rows(daily()) == 13);
		screen.recreate(); // as on a rotation: the news tab comes back with the first page alone
		BackendRule.waitUntil(() -> rows(daily()) > 0);
		// Settling lets any late answer land before the count is taken, so 12 shows that no second
		// page came back.
		Screens.settle();
		assertEquals(12, rows(daily()));
	}

	@Test
	public void listsWhoseAnswersFailAfterTheScreenIsGoneLeaveTheAppStanding() throws Exception {
		synchronized (backend.store()) {
			// Each list sends a refresh whose answer is held back by the lock.
			for (Fragment tab : new Fragment[] {daily(), pictures(), topics()}) {
				Screens.refresh(list(tab), tab.getView().findViewById(R.id.refresh));
			}
			// The activity is destroyed while all three requests are still pending.
			screen.pause().stop().destroy();
			Thread.sleep(3500); // the lists' 3 s read timeout passes
		}
		// The failed answers are delivered after the screen is gone; the test passes if nothing
		// throws.
		Screens.settle();
	}

	@Test
	public void anOpenCityReloadsTheThreeListsAComingOneChangesNothing() {
		View tab = tab(HomePageMsgFragment.class);
		// The top bar's left label opens the city picker, which is filled from the backend.
		tab.findViewById(R.id.tv_fragment_topbar_left).performClick();
		BackendRule.waitUntil(() -> Screens.text(tab, "邵阳") != null);

		Screens.tap(tab, "邵阳");
		// Tapping 邵阳 leaves the stored city at the default (the fallback here is that same code)
		// and the label at 怀化.
		assertEquals("431200", prefs().getString("city", "431200"));
		assertEquals("怀化", ((TextView) tab.findViewById(R.id.tv_fragment_topbar_left)).getText().toString());

		Screens.tap(tab, "长沙");
		// 长沙 has 2 daily items, so the wait ends once its list replaces the 12 of the default
		// city.
		BackendRule.waitUntil(() -> rows(daily()) == 2);
		assertEquals("430100", prefs().getString("city", ""));
		assertEquals("地铁新线开通试运营", title(daily(), 0));
		assertEquals("图说：江边橘园花开", title(pictures(), 0));
		// Topics for 长沙 are empty, and the topic tab shows its empty message instead of rows.
		BackendRule.waitUntil(() -> rows(topics()) == 0 && Screens.text(topics().getView(), "暂无数据") != null);
	}

	@Test
	public void theListsScrollWhileTheChosenCitysAnswerIsOnItsWay() {
		View tab = tab(HomePageMsgFragment.class);
		tab.findViewById(R.id.tv_fragment_topbar_left).performClick();
		BackendRule.waitUntil(() -> Screens.text(tab, "长沙") != null);
		ListView list = list(daily());
		// The list is scrolled to the top first, so the scroll below starts from a known position.
		list.setSelection(0);
		BackendRule.waitUntil(() -> list.getFirstVisiblePosition() == 0);
		// Under the lock the city answer is pending while the list is scrolled by one screen
		// height; once released, only 长沙's two rows remain.
		synchronized (backend.store()) {
			Screens.tap(tab, "长沙");
			list.scrollListBy(list.getHeight());
		}
		BackendRule.waitUntil(() -> rows(daily()) == 2);
	}

	@Test
	public void aCityChosenWhileTheNextPageLoadsShowsThatCityAlone() {
		View tab = tab(HomePageMsgFragment.class);
		TextView city = tab.findViewById(R.id.tv_fragment_topbar_left);
		city.performClick();
		// Waits until 长沙 is in the picker before the lock is taken, since the city list itself
		// needs a backend answer.
		BackendRule.waitUntil(() -> Screens.text(tab, "长沙") != null);
		city.performClick();
		// the backend answers under the store's lock: holding it keeps the answers back, as a slow network would
		synchronized (backend.store()) {
			Screens.loadMore(list(daily()), daily().getView().findViewById(R.id.refresh));
			city.performClick();
			Screens.tap(tab, "长沙");
		}
		// Both the next page of the old city and the new city's first page were pending; the list
		// must end with 长沙's rows alone, not with an old page appended.
		BackendRule.waitUntil(() -> rows(daily()) > 0);
		// Settling before counting lets the held-back page answer arrive too, so a late append
		// would show as more than 2 rows.
		Screens.settle();
		assertEquals(2, rows(daily()));
		assertEquals("地铁新线开通试运营", title(daily(), 0));
	}

	@Test
	public void aCityChosenOnAnotherTabReloadsTheListsWhichStillRefresh() {
		ListView list = list(daily());
		// The list is scrolled back to the top before the city is changed elsewhere.
		list.setSelection(0);
		BackendRule.waitUntil(() -> list.getFirstVisiblePosition() == 0);
		main.findViewById(R.id.home_page_gov).performClick();
		View gov = tab(HomePageGovFragment.class);
		gov.findViewById(R.id.tv_fragment_topbar_left).performClick();
		BackendRule.waitUntil(() -> Screens.text(gov, "长沙") != null);
		// The city is chosen on the government tab, so the news tab must reload on its own when
		// shown again.
		Screens.tap(gov, "长沙");
		synchronized (backend.store()) {
			main.findViewById(R.id.home_page_msg).performClick();
			// Waits while still holding the lock, so the tab is visible and scrolled with its
			// reload still pending.
			BackendRule.waitUntil(list::isShown);
			list.scrollListBy(list.getHeight());
		}
		BackendRule.waitUntil(() -> rows(daily()) == 2);

		// Item 6 is copied so the new item falls in the chosen city's list, taking it from 2 rows
		// to 3.
		newsOfTodayLike(6);
		Screens.refresh(list(daily()), daily().getView().findViewById(R.id.refresh));
		BackendRule.waitUntil(() -> rows(daily()) == 3);
		// The newest item comes first after the refresh.
		assertEquals("今日新闻", title(daily(), 0));
	}

	@Test
	public void openingAnItemMarksItReadAndBackBringsItsNewCommentCount() throws Exception {
		// The stored comment count is raised before opening, so both the detail screen and the row
		// after returning must show 3.
		backend.store().find("news", 1).put("commentCount", 3);
		ListView list = list(daily());
		list.setSelection(0);
		BackendRule.waitUntil(() -> list.getFirstVisiblePosition() == 0);
		// A row tap starts DetailActivity for a result, marks the row's title grey and adds the
		// item's id to the readNews preference set.
		list.getChildAt(0).performClick();

		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DetailActivity.class.getName(), started.intent.getComponent().getClassName());
		TextView title = list.getChildAt(0).findViewById(R.id.home_msg_news_day_item_title);
		assertEquals(Color.GRAY, title.getCurrentTextColor());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("readNews", Context.MODE_PRIVATE)
				.getStringSet("readNews", null).contains("1"));

		ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, started.intent).setup();
		// The web view's last loaded URL is fetched directly to check that the page is the one for
		// the tapped item.
		String page = shadowOf((WebView) detail.get().findViewById(R.id.detail_webview)).getLastLoadedUrl();
		try (InputStream in = new URL(page).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The URL and page are put in the failure message to show what was loaded instead.
			assertTrue(page + html, html.contains("<h2>市政务服务中心延长周末办件时间</h2>"));
		}
		TextView count = detail.get().findViewById(R.id.detail_comment_tv);
		BackendRule.waitUntil(() -> "3".equals(count.getText().toString()));

		detail.get().onBackPressed();
		ShadowActivity result = shadowOf(detail.get());
		// Robolectric does not pass results between activities, so the detail screen's result is
		// handed to the main screen here.
		shadowOf(main).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
		BackendRule.waitUntil(() -> "3".equals(((TextView) list(daily()).getChildAt(0).findViewById(R.id.home_msg_news_day_item_comment)).getText().toString()));

		// while the list scrolls, the read row's view shows other rows: those are no read ones
		do {
			// Scrolling by a quarter height at a time reuses row views, so the loop runs until the
			// list can no longer scroll down.
			list.scrollListBy(list.getHeight() / 4);
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView shown = list.getChildAt(i).findViewById(R.id.home_msg_news_day_item_title);
				// Adapter position is the first visible position plus the child index; only
				// position 0 was read, so every other row must not be grey.
				if (shown != null && list.getFirstVisiblePosition() + i > 0) {
					assertNotEquals(Color.GRAY, shown.getCurrentTextColor());
				}
			}
		} while (list.canScrollVertically(1));
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
}
