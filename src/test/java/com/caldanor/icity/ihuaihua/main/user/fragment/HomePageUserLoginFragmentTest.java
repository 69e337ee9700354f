/*
 * Tests the me tab's fragment through MeTab. A guest sees the city's weather, recommended app
 * pages and hot news, which follow the chosen city and refresh on a pull. A logged-in user sees
 * the profile, own apps and counters, and can add and remove own apps. Other checks cover answers
 * arriving after the tab is destroyed, an own app with no url, and the login screen's agreement
 * page. Every check waits on shown text or counts before asserting.
 */
package com.caldanor.icity.ihuaihua.main.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;
import com.caldanor.icity.ihuaihua.main.common.DetailActivity;
import com.caldanor.icity.ihuaihua.main.government.GovConsultPageFragmentActivity;
import com.caldanor.icity.ihuaihua.main.life.fragment.LifeDetailActivity;
import com.caldanor.icity.ihuaihua.main.common.CommentActivity;
import com.caldanor.icity.ihuaihua.main.user.AddAppActivity;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;
import com.caldanor.icity.ihuaihua.main.user.MeTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomePageUserLoginFragmentTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/** How many news items the city has: the hot news list shows them all. */
	private int newsOf(String city) {
		// Counts the store's news rows with that cityCode; the hot news list must hold as many
		// children.
		return (int) backend.store().stream("news").filter(n -> city.equals(n.getString("cityCode"))).count();
	}

	@Test
	public void aGuestSeesTheCitysWeatherRecommendedAppsAndHotNewsAndRefreshesThem() {
		backend.guest();
		// News 3 gets 5 comments; the first hot news row, tapped below, is expected to be this
		// item.
		backend.store().find("news", 3).put("commentCount", 5);
		MeTab tab = new MeTab();
		TextView temperature = tab.find(R.id.tv_user_fragment_topbar_tmp);
		ListView hotNews = tab.find(R.id.user_unlogin_hot_news_listview);
		// Both the weather and the whole hot news list must have arrived before the checks.
		BackendRule.waitUntil(() -> "18~26℃".equals(temperature.getText().toString()) && hotNews.getChildCount() == newsOf("431200"));
		ImageView weather = tab.find(R.id.iv_user_fragment_topbar_weather);
		assertEquals(R.drawable.weather_cloudy, shadowOf(weather.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, tab.find(R.id.user_unLogin_rl).getVisibility());

		ViewPager apps = tab.find(R.id.rec_items_pager);
		BackendRule.waitUntil(() -> apps.getAdapter() != null);
		// The default city's recommended apps fill two pages: a tap in page 0 opens consulting,
		// and one in page 1 opens the bus query page with a url extra.
		assertEquals(2, apps.getAdapter().getCount());
		Screens.tap(apps.getChildAt(0), "部门咨询");
		assertEquals(GovConsultPageFragmentActivity.class.getName(), shadowOf(tab.main).getNextStartedActivity().getComponent().getClassName());
		// The second page is shown before its child is tapped.
		apps.setCurrentItem(1);
		Screens.tap(apps.getChildAt(1), "公交查询");
		Intent bus = shadowOf(tab.main).getNextStartedActivity();
		assertEquals(LifeDetailActivity.class.getName(), bus.getComponent().getClassName());
		assertEquals("http://bus.cityportal.example/huaihua", bus.getStringExtra("url"));

		Screens.tap(hotNews.getChildAt(0), "新增三条公交线路方便城东居民出行");
		Intent news = shadowOf(tab.main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), news.getComponent().getClassName());
		// The news row opens the detail screen with its id as a string and the type news.
		assertEquals("3", news.getStringExtra("id"));
		assertEquals("news", news.getStringExtra("type"));

		// The stored weather row is changed and then the tab is pulled down by 600; the refresh
		// fetches it again, and both temperature and icon follow.
		backend.store().find("weather", 1).fluentPut("tempRange", "12~17℃").put("weatherType", "weather_rain");
		Screens.pull(tab.find(R.id.refresh), 600);
		BackendRule.waitUntil(() -> "12~17℃".equals(temperature.getText().toString()));
		assertEquals(R.drawable.weather_rain, shadowOf(weather.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void answersThatComeAfterTheTabIsGoneChangeNothing() {
		backend.loginUser("13800000001");
		// Holding the store's monitor keeps any backend code that synchronizes on it waiting while
		// the tab is built and destroyed; settle then lets those answers arrive, and the test
		// passes if nothing throws.
		synchronized (backend.store()) {
			new MeTab().controller.pause().stop().destroy();
		}
		Screens.settle();
	}

	@Test
	public void anotherCityHasItsOwnWeatherRecommendedAppsAndHotNews() {
		backend.guest();
		// Another city is chosen by name and code in the preferences before the tab starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("cityName", "长沙").putString("city", "430100").commit();
		MeTab tab = new MeTab();
		TextView temperature = tab.find(R.id.tv_user_fragment_topbar_tmp);
		ListView hotNews = tab.find(R.id.user_unlogin_hot_news_listview);
		BackendRule.waitUntil(() -> "21~28℃".equals(temperature.getText().toString()) && hotNews.getChildCount() == newsOf("430100"));
		assertNotNull(Screens.text(hotNews, "地铁新线开通试运营"));
		ViewPager apps = tab.find(R.id.rec_items_pager);
		BackendRule.waitUntil(() -> apps.getAdapter() != null);
		// This city has one page of recommended apps, so the page indicator is hidden, and its set
		// differs from the default city's.
		assertEquals(1, apps.getAdapter().getCount());
		assertEquals(View.GONE, tab.find(R.id.rec_items_indicater).getVisibility());
		assertNotNull(Screens.text(apps, "停车场"));
		assertNull(Screens.text(apps, "网上投诉"));
	}

	@Test
	public void logsInFromTheTabThenSeesTheProfileMyAppsAndCountersThatFollowWhatTheUserDid() {
		backend.guest();
		MeTab tab = new MeTab();
		tab.find(R.id.user_unLogin_login_now).performClick();
		LoginActivity login = tab.next();
		// backend.logIn completes the login screen, and returnFrom hands its result to the tab.
		backend.logIn(login, "13800000001");
		tab.returnFrom(login);

		TextView name = tab.find(R.id.user_login_name);
		TextView comments = tab.find(R.id.user_login_comment_right_tv);
		// The user has no comments yet, so the counter reads 0.
		BackendRule.waitUntil(() -> "舞水清风".equals(name.getText().toString()) && "0".equals(comments.getText().toString()));
		assertEquals(View.GONE, tab.find(R.id.user_unLogin_rl).getVisibility());
		assertEquals(R.drawable.user_man, shadowOf(((ImageView) tab.find(R.id.user_login_sex_iv)).getDrawable()).getCreatedFromResId());
		View myApps = tab.find(R.id.login_myApp_pager);
		// The add cell appearing marks the own apps as loaded.
		BackendRule.waitUntil(() -> Screens.text(myApps, "添加") != null);
		for (String app : new String[]{"水费缴纳", "停车场", "预约挂号"}) {
			assertNotNull(app, Screens.text(myApps, app));
		}

		// A comment on news 1 is posted through the comment screen, while a favorite and a consult
		// are written straight to the store.
		Intent intent = new Intent(tab.main, CommentActivity.class).putExtra("id", "1").putExtra("type", "news").putExtra("commentType", "comment");
		CommentActivity comment = MeTab.start(intent);
		((EditText) comment.findViewById(R.id.comment_et)).setText("办事方便多了");
		comment.findViewById(R.id.comment_header_right).performClick();
		BackendRule.waitUntil(comment::isFinishing);
		backend.store().add("favorites", new JSONObject().fluentPut("userId", 1).fluentPut("objectType", "news").fluentPut("objectId", 2));
		backend.store().add("consults", new JSONObject().fluentPut("userId", 1).fluentPut("title", "居住证怎么办理").fluentPut("createTime", 1L));
		// The update flag plus a pause and resume make the tab fetch its counters again: comments
		// 1, news favorites 1, consults 1, favorite consults 0.
		tab.main.getSharedPreferences("userInfo", 0).edit().putBoolean("user_bottom_count_update_flag", true).commit();
		tab.controller.pause().resume();
		BackendRule.waitUntil(() -> "1".equals(comments.getText().toString()));
		assertEquals("1", ((TextView) tab.find(R.id.user_login_collection_news_right_tv)).getText().toString());
		assertEquals("1", ((TextView) tab.find(R.id.user_login_consult_right_tv)).getText().toString());
		assertEquals("0", ((TextView) tab.find(R.id.user_login_consult_right_tv2)).getText().toString());
	}

	@Test
	public void oneOfMyAppsWithoutALinkOnlySaysSo() {
		backend.loginUser("13800000001");
		// App 7, shown as 预约挂号 among the user's own apps, loses its url, so tapping it only shows
		// a toast.
		backend.store().find("apps", 7).remove("url");
		MeTab tab = new MeTab();
		View myApps = tab.find(R.id.login_myApp_pager);
		BackendRule.waitUntil(() -> Screens.text(myApps, "预约挂号") != null);
		Screens.tap(myApps, "预约挂号");
		assertEquals("链接为空，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLoginScreensAgreementLinkShowsTheAgreement() throws Exception {
		backend.guest();
		MeTab tab = new MeTab();
		tab.find(R.id.user_unLogin_login_now).performClick();
		LoginActivity login = tab.next();
		login.findViewById(R.id.tv_login_agreement).performClick();
		// The agreement link starts a page screen; the URL its web view last loaded is fetched and
		// must contain the agreement heading.
		LifeDetailActivity page = MeTab.start(shadowOf(login).getNextStartedActivity());
		URL url = new URL(shadowOf((WebView) page.findViewById(R.id.life_detail_webview)).getLastLoadedUrl());
		try (InputStream in = url.openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>用户服务协议</h2>"));
		}
	}

	@Test
	@Config(qualifiers = "h800dp") // the city's hot apps above the list leave it room for every category
	public void addsAndRemovesMyAppsWhichTheTabShowsAfterReturn() {
		backend.loginUser("13800000001");
		MeTab tab = new MeTab();
		View myApps = tab.find(R.id.login_myApp_pager);
		BackendRule.waitUntil(() -> Screens.text(myApps, "添加") != null);
		Screens.tap(myApps, "添加");
		AddAppActivity add = tab.next();
		// The tab hands the user's own ids 1, 4 and 7 to the add screen.
		assertEquals(Arrays.asList("1", "4", "7"), add.getIntent().getStringArrayListExtra("我的应用"));
		BackendRule.waitUntil(() -> Screens.text(add.getWindow().getDecorView(), "电费缴纳") != null);
		// Tapping 电费缴纳 adds app 2 to the user's appIds, and tapping 停车场 removes app 4.
		Screens.tap(add.getWindow().getDecorView(), "电费缴纳");
		BackendRule.waitUntil(() -> backend.store().find("users", 1).getJSONArray("appIds").contains(2));
		Screens.tap(add.getWindow().getDecorView(), "停车场");
		BackendRule.waitUntil(() -> !backend.store().find("users", 1).getJSONArray("appIds").contains(4));
		add.findViewById(R.id.iv_common_back).performClick();
		tab.returnFrom(add);

		// After return, the own apps show the added app and no longer the removed one.
		BackendRule.waitUntil(() -> Screens.text(myApps, "电费缴纳") != null);
		assertNull(Screens.text(myApps, "停车场"));
	}
}
