/*
 * Tests the search screen for news, guides and consults. The screen offers hot words, suggestions
 * while typing, a result list with a footer, and a search history kept per type. search() types a
 * key, lets its suggestions come, then taps the search button. rows() leaves the footer out of the
 * count, and history() reads the history list only while it is shown. Holding the lock on the
 * backend store keeps answers back, so the tests can order typing and searching against late
 * answers.
 */
package com.caldanor.icity.ihuaihua.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;
import com.caldanor.icity.ihuaihua.main.common.db.DBHelper;
import com.caldanor.icity.ihuaihua.main.common.db.LocalHistory;
import com.caldanor.icity.ihuaihua.main.government.ConsultDetailActivity;
import com.caldanor.icity.ihuaihua.main.news.bean.HomeMsgNewsOfDayBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * Each test starts as a guest with an empty history, because the database is shared between
	 * tests.
	 */
	@Before
	public void noHistory() {
		backend.guest();
		// the history database stays open across tests (DBManger keeps its session)
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).clearData();
	}

	private SearchActivity open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static ListView results(SearchActivity search) {
		return search.findViewById(R.id.home_msg_search_frag_lv);
	}

	/**
	 * The footer counts in getCount, so a list with only its footer has 0 rows.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Types the key, lets its suggestions come, and taps the search button. */
	private static void search(SearchActivity search, String key) {
		((EditText) search.findViewById(R.id.main_search)).setText(key);
		// The suggestions' answer is let in before the tap, so it cannot arrive after the search
		// and show the suggestion list over the results.
		Screens.settle();
		search.findViewById(R.id.comment_search_right).performClick();
	}

	private static List<String> history(SearchActivity search) {
		ListView list = search.findViewById(R.id.home_msg_history_lv);
		List<String> names = new ArrayList<>();
		// A hidden history list yields an empty list, even if it still holds entries.
		for (int i = 0; list.isShown() && i < list.getCount(); i++) {
			names.add(((LocalHistory) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	@Test
	public void aHotWordFindsTheNewsAndAResultOpensIt() {
		SearchActivity search = open("news");
		// The hot words come from the backend, so the tap waits until the word is shown.
		BackendRule.waitUntil(() -> Screens.text(search.findViewById(R.id.news_hot_search), "公交") != null);
		Screens.tap(search.findViewById(R.id.news_hot_search), "公交");

		ListView results = results(search);
		BackendRule.waitUntil(() -> rows(results) == 1);
		// Lets late answers come, so the check below catches a suggestion list that reappears over
		// the results.
		Screens.settle();
		assertEquals(View.GONE, search.findViewById(R.id.search_help_ll).getVisibility());
		// The first result opens the detail screen with its id and type, which is news item 3
		// here.
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("id"));
		assertEquals("news", detail.getStringExtra("type"));
	}

	@Test
	public void suggestsWhileTypingOnceEachAndASuggestionOpensTheItem() {
		SearchActivity search = open("news");
		EditText box = search.findViewById(R.id.main_search);
		// Both keystrokes are made while the backend cannot answer, so the first request is still
		// open when the second replaces it.
		synchronized (backend.store()) {
			box.setText("迎");
			box.setText("迎丰");
			// the first, cancelled call ends (in the app's onError) before the second is answered
			Screens.settle();
		}
		ListView suggestions = search.findViewById(R.id.search_help_lv);
		BackendRule.waitUntil(() -> search.findViewById(R.id.search_help_ll).isShown());
		Screens.settle();
		// One entry means the list holds only the answer to the second key, not the one to the
		// first.
		assertEquals(1, suggestions.getCount());

		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals("2", detail.getStringExtra("id"));
		// Choosing a suggestion stores its title in the news history, and a fresh screen reads it
		// from the database.
		assertEquals(List.of("迎丰路改造工程进入路面施工阶段"), history(open("news")));
	}

	@Test
	public void findsTheGuidesAndConsultsOfTheCityAndOpensThem() {
		backend.store().add("gov", new JSONObject().fluentPut("id", 901).fluentPut("cityCode", "431200")
				.fluentPut("name", "犬只登记").fluentPut("orgName", "市公安局"));
		// Guide 902 has the same words but another city code, so one row proves that the search is
		// kept to the city.
		backend.store().add("gov", new JSONObject().fluentPut("id", 902).fluentPut("cityCode", "430100")
				.fluentPut("name", "犬只年检").fluentPut("orgName", "市公安局"));
		backend.store().add("consults", new JSONObject().fluentPut("id", 903).fluentPut("cityCode", "431200")
				.fluentPut("title", "小区里的古树可以移栽吗？").fluentPut("content", "楼下古树影响采光。")
				.fluentPut("createTime", 1716000000000L).fluentPut("isAnswered", 1));

		SearchActivity guides = open("gov");
		search(guides, "犬只");
		BackendRule.waitUntil(() -> rows(results(guides)) == 1);
		// The item click works with a null view, so the result's row need not be scrolled into
		// sight.
		results(guides).performItemClick(null, 0, 0);
		Intent detail = shadowOf(guides).getNextStartedActivity();
		assertEquals("901", detail.getStringExtra("id"));
		assertEquals("gov", detail.getStringExtra("type"));

		SearchActivity consults = open("consults");
		search(consults, "古树");
		BackendRule.waitUntil(() -> rows(results(consults)) == 1);
		results(consults).performItemClick(null, 0, 0);
		Intent consult = shadowOf(consults).getNextStartedActivity();
		assertEquals(ConsultDetailActivity.class.getName(), consult.getComponent().getClassName());
		// A consult opens its own detail screen, and its id travels under another extra key than
		// the guides'.
		assertEquals("903", consult.getStringExtra("consultId"));
	}

	@Test
	public void nothingFoundShowsTheFooterWhichIsNoRow() {
		SearchActivity search = open("news");
		search(search, "无此内容");
		// The footer shows the nothing-found text, and Screens.text only matches it once it is
		// shown.
		BackendRule.waitUntil(() -> Screens.text(search.findViewById(R.id.home_msg_search_frag_lv), "没有找到相关结果") != null);
		ListView results = results(search);
		assertEquals(0, rows(results));
		// a tap on the footer opens nothing
		assertFalse(results.getAdapter().isEnabled(0));
	}

	@Test
	public void aSearchMadeWhileAnotherIsOnItsWayShowsOnlyItsOwnResults() {
		SearchActivity search = open("news");
		EditText box = search.findViewById(R.id.main_search);
		// the backend answers under the store's lock: holding it keeps the answers back, as a slow network would
		synchronized (backend.store()) {
			box.setText("公交");
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			box.setText("幼儿园");
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		}
		BackendRule.waitUntil(() -> rows(results(search)) > 0);
		Screens.settle();
		assertEquals(1, rows(results(search)));
		// The one row is the second key's result, so the first search's answer was dropped or
		// replaced.
		assertEquals("鹤城区新建两所公办幼儿园今秋招生", ((HomeMsgNewsOfDayBean.ItemsEntity) results(search).getItemAtPosition(0)).getTitle());
	}

	@Test
	public void theResultsScrollWhileTheNextSearchIsOnItsWay() {
		SearchActivity search = open("news");
		search(search, "市");
		ListView results = results(search);
		BackendRule.waitUntil(() -> rows(results) > 5);
		// The next search is sent and the old results scrolled by a page while that answer is held
		// back; the scroll must work on the old list.
		synchronized (backend.store()) {
			search(search, "幼儿园");
			results.scrollListBy(results.getHeight());
		}
		// Once the answer comes, the list holds just the new search's one result.
		BackendRule.waitUntil(() -> rows(results) == 1);
	}

	@Test
	public void theHistoryOfEachTypeMovesARepeatedKeyAndClears() {
		SearchActivity news = open("news");
		search(news, "公交");
		search(news, "地铁");
		// Searching the same key again adds no second entry and moves it behind the other key.
		search(news, "公交");
		EditText box = news.findViewById(R.id.main_search);
		box.setText("");
		// An empty key brings the history list back into sight and adds nothing to it.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(List.of("地铁", "公交"), history(news));

		// A search on the guides screen does not change the news history.
		search(open("gov"), "公交");
		SearchActivity again = open("news");
		assertEquals(List.of("地铁", "公交"), history(again));

		again.findViewById(R.id.home_msg_history_tv).performClick();
		assertEquals(List.of(), history(again));
		// Clearing the history leaves the hot words in place.
		BackendRule.waitUntil(() -> Screens.text(again.findViewById(R.id.news_hot_search), "公交") != null);
	}

	@Test
	public void anOverLongKeyGetsTheAppsToast() {
		SearchActivity search = open("news");
		// A key of 50 characters is refused with the app's toast.
		search(search, "公交".repeat(25));
		assertEquals("搜索内容过长，建议缩短长度", ShadowToast.getTextOfLatestToast());
	}
}
