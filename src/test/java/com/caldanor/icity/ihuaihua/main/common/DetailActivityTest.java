/*
 * Tests the detail screen of news items and service guides: the favourite star, the page's
 * phone-number call into the app, and the share panel. open() starts the screen the way the lists
 * do and waits until the star's tag is set, which marks the item's favourite state as loaded.
 * star() and starImage() read the star's view and its drawable's resource id, and favorite() reads
 * the first row of the store's favorites, or null. With the lock on the store held, the star's tap
 * can be made before that state has loaded.
 */
package com.caldanor.icity.ihuaihua.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/** The detail of a news item or a service guide, opened as their lists open it, once its meta has come. */
	private DetailActivity open(String type, int id) {
		// The page address is built from the type, used twice, and the id, so each type loads its
		// own details page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", "" + id)
				.putExtra("type", type).putExtra("finsh", type)
				.putExtra("loadUrl", "http://portal.example/huaihua/service/app/" + type + "/" + type + "Details.html?id=" + id);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// The star's tag stays null until the item's favourite state has come, and a tap before
		// then does nothing, as a later test shows.
		BackendRule.waitUntil(() -> star(detail).getTag() != null);
		return detail;
	}

	private static ImageView star(DetailActivity detail) {
		return detail.findViewById(R.id.detail_collection);
	}

	private static int starImage(DetailActivity detail) {
		return shadowOf(star(detail).getDrawable()).getCreatedFromResId();
	}

	private JSONObject favorite() {
		// Only the first favourite is read, and null stands for none, which the checks after a
		// removal rely on.
		return backend.store().list("favorites").isEmpty() ? null : backend.store().list("favorites").getJSONObject(0);
	}

	@Test
	public void favouritesANewsItemAndTakesItBack() {
		backend.loginUser("13800000001");
		DetailActivity detail = open("news", 2);
		assertEquals(R.drawable.detail_uncollection, starImage(detail));
		star(detail).performClick();
		BackendRule.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.detail_collection, starImage(detail));
		assertEquals("news", favorite().getString("objectType"));
		assertEquals(2, favorite().getIntValue("objectId"));
		assertEquals(1, favorite().getIntValue("userId"));

		// A fresh screen asks the backend again, so the filled star here shows that the favourite
		// was stored and not just drawn.
		DetailActivity again = open("news", 2);
		assertEquals(R.drawable.detail_collection, starImage(again));
		star(again).performClick();
		BackendRule.waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.detail_uncollection, starImage(again));
		assertNull(favorite());
	}

	@Test
	public void favouritesAServiceGuide() {
		backend.store().add("gov", new JSONObject().fluentPut("id", 901).fluentPut("cityCode", "431200")
				.fluentPut("name", "居民身份证换领").fluentPut("orgName", "市公安局").fluentPut("agreeTime", 20).fluentPut("commentCount", 0));
		backend.loginUser("13800000001");
		DetailActivity detail = open("gov", 901);
		star(detail).performClick();
		BackendRule.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("gov", favorite().getString("objectType"));
		assertEquals(901, favorite().getIntValue("objectId"));
	}

	@Test
	public void aStarTappedBeforeTheItemsStateHasComeDoesNothing() {
		backend.loginUser("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", "2").putExtra("type", "news");
		// While the lock is held the backend cannot answer, so the tap lands before the star's tag
		// is set.
		synchronized (backend.store()) {
			star(Robolectric.buildActivity(DetailActivity.class, intent).setup().get()).performClick();
		}
		// The answer arrives after the lock is released; waiting half a second confirms that the
		// earlier tap did not send a late favourite.
		Screens.settle();
		assertNull(favorite());
	}

	@Test
	public void aPhoneNumberTappedInThePageOpensTheDialerWithoutTheCallPermission() throws Exception {
		backend.guest();
		DetailActivity detail = open("news", 2);
		// The page reaches the app through the object registered as "Control". Its class is looked
		// up by reflection and made accessible so that getPhone can be called as the page would.
		Object page = shadowOf((WebView) detail.findViewById(R.id.detail_webview)).getJavascriptInterface("Control");
		Method getPhone = page.getClass().getMethod("getPhone", String.class);
		getPhone.setAccessible(true);
		getPhone.invoke(page, "07452345678");
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in, and the platform requires
		// no call permission for it.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:07452345678", dial.getDataString());
	}

	@Test
	public void notLoggedInTheStarOpensTheLoginFirst() {
		backend.guest();
		DetailActivity detail = open("news", 2);
		star(detail).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertNull(favorite());
	}

	@Test
	public void aTokenNoLongerValidGetsTheBackendsMessage() {
		backend.loginUser("13800000001");
		DetailActivity detail = open("news", 2);
		// With no token left, the backend refuses the tap as coming from a guest, and the star
		// stays empty.
		backend.store().list("tokens").clear();
		star(detail).performClick();
		BackendRule.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.detail_uncollection, starImage(detail));
		assertNull(favorite());
	}

	/** Opens the share panel and taps one of its entries. */
	private static PopupWindow share(DetailActivity detail, int entry) {
		detail.findViewById(R.id.detail_share).performClick();
		// The panel is the popup window Robolectric saw last, and the tap goes to the entry found
		// inside its content view.
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		panel.getContentView().findViewById(entry).performClick();
		return panel;
	}

	@Test
	public void sharingReachesQQAndWeChatWhichAreNotInstalledHere() {
		DetailActivity detail = open("news", 1);
		// The first entry's tap also closes the panel.
		assertFalse(share(detail, R.id.detail_share_qq_friends_ll).isShowing());
		share(detail, R.id.detial_share_qq_zone_ll);
		// the QQ stand-in answers as an absent client, through the app's listener, which logs the error code
		BackendRule.waitUntil(() -> ShadowLog.getLogsForTag("share").size() == 2);
		// The first of the two log lines for the tag holds the error code "-1".
		assertEquals("-1", ShadowLog.getLogsForTag("share").get(0).msg);

		share(detail, R.id.detail_share_wx_friends_ll);
		assertEquals("微信客户端未安装，请确认", ShadowToast.getTextOfLatestToast());
		// Cleared so the second check cannot pass on the toast from the first.
		ShadowToast.reset();
		share(detail, R.id.detail_share_wx_ll);
		assertEquals("微信客户端未安装，请确认", ShadowToast.getTextOfLatestToast());
	}
}
