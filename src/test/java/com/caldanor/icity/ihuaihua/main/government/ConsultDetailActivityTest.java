/*
 * Drives ConsultDetailActivity against the rule's backend store for both consultation and
 * complaint records. It checks what the screen shows, how voting works, how favourites are kept,
 * and how the comment and share paths open. Each test first picks a guest or a logged-in user,
 * then opens screens through open, which builds the activity from an intent carrying the id, type
 * and return extra and waits for the vote counts to appear. Assertions read the on-screen text and
 * view tags, then look into the store's collections to see what the backend recorded.
 */
package com.caldanor.icity.ihuaihua.main.government;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.caldanor.icity.ihuaihua.Screens.textOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.common.CommentActivity;
import com.caldanor.icity.ihuaihua.main.common.CommentListActivity;
import com.caldanor.icity.ihuaihua.main.government.bean.ConsultAnswersBean;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsultDetailActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * Tests pass "consults" or "complain" as the type; complaint records then show up in the
	 * store's "complaints" collection.
	 */
	private ConsultDetailActivity open(String type, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultDetailActivity.class)
				.putExtra("consultId", id).putExtra("finsh", "gov").putExtra("type", type);
		ConsultDetailActivity detail = Robolectric.buildActivity(ConsultDetailActivity.class, intent).setup().get();
		// Waiting until the like footer text starts with the "有用 " prefix hands callers a screen
		// whose counts have loaded.
		BackendRule.waitUntil(() -> textOf(detail, R.id.consult_detail_footer_like_tv).startsWith("有用 "));
		return detail;
	}

	/**
	 * Reads the adapter item rather than the row view; row 0's name is the question title and row
	 * 1's is the answering office.
	 */
	private static String shownName(ConsultDetailActivity detail, int row) {
		return ((ConsultAnswersBean.Answer) ((ListView) detail.findViewById(R.id.question_answer_list)).getAdapter().getItem(row)).getAnswerName();
	}

	@Test
	public void showsTheQuestionWithItsAnswersAndCounts() {
		backend.guest();
		ConsultDetailActivity detail = open("consults", "1");
		assertEquals(3, ((ListView) detail.findViewById(R.id.question_answer_list)).getAdapter().getCount());
		assertEquals("新生儿落户需要准备哪些材料？", shownName(detail, 0));
		assertEquals("怀化市公安局", shownName(detail, 1));
		// Footer counts come from the stored consult 1: 8 useful, 1 useless and a comment count of
		// 0.
		assertEquals("有用 8", textOf(detail, R.id.consult_detail_footer_like_tv));
		assertEquals("没用 1", textOf(detail, R.id.consult_detail_footer_unlike_tv));
		assertEquals("0", textOf(detail, R.id.consult_detail_comment_tv));
	}

	@Test
	public void aUserVotesOnceAndTheVoteStays() {
		backend.loginUser("13800000001");
		ConsultDetailActivity detail = open("consults", "1");
		detail.findViewById(R.id.consult_detail_like_ll).performClick();
		BackendRule.waitUntil(() -> "有用 9".equals(textOf(detail, R.id.consult_detail_footer_like_tv)));
		// The unlike tap on the same screen after a like must not count: the checks below find the
		// useless count still at 1 and a single vote stored.
		detail.findViewById(R.id.consult_detail_footer_unlike_ll).performClick();

		// A fresh screen shows the vote came back from the backend: like stays at 9 (the stored 8
		// plus this vote) and the like row's tag is 1.
		ConsultDetailActivity again = open("consults", "1");
		assertEquals("有用 9", textOf(again, R.id.consult_detail_footer_like_tv));
		assertEquals(1, again.findViewById(R.id.consult_detail_like_ll).getTag());
		assertEquals(1, backend.store().find("consults", 1).getIntValue("uselessCount"));
		assertEquals(1, backend.store().list("votes").size());
	}

	@Test
	public void theBackendTakesOneVoteAUserAndNoneFromAGuest() {
		backend.loginUser("13800000001");
		// Both screens are opened before any vote, so the second still shows the user as not
		// having voted, and its tap is refused with the already-rated toast.
		ConsultDetailActivity first = open("complain", "1");
		ConsultDetailActivity second = open("complain", "1");
		first.findViewById(R.id.consult_detail_like_ll).performClick();
		BackendRule.waitUntil(() -> "有用 7".equals(textOf(first, R.id.consult_detail_footer_like_tv)));
		second.findViewById(R.id.consult_detail_footer_unlike_ll).performClick();
		BackendRule.waitUntil(() -> "您已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
		// Complaint 1's counts after both taps: useless stays at 0, and useful reaches 7 from the
		// one accepted like.
		assertEquals(0, backend.store().find("complaints", 1).getIntValue("uselessCount"));
		assertEquals(7, backend.store().find("complaints", 1).getIntValue("usefulCount"));

		backend.guest();
		// A guest's like is answered with the log-in-first toast, and consult 2's useful count
		// stays at 15.
		open("consults", "2").findViewById(R.id.consult_detail_like_ll).performClick();
		BackendRule.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(15, backend.store().find("consults", 2).getIntValue("usefulCount"));
	}

	@Test
	public void aUserKeepsAConsultAmongFavouritesAndAGuestIsSentToLogin() {
		backend.guest();
		ConsultDetailActivity asGuest = open("consults", "3");
		asGuest.findViewById(R.id.consult_detail_collection).performClick();
		// A guest's favourite tap starts LoginActivity at once, checked without waiting on the
		// backend.
		assertEquals(LoginActivity.class.getName(), shadowOf(asGuest).getNextStartedActivity().getComponent().getClassName());

		backend.loginUser("13900000002");
		ConsultDetailActivity detail = open("consults", "3");
		detail.findViewById(R.id.consult_detail_collection).performClick();
		BackendRule.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored favourite records the kind, the id as the string "3", and the numeric user id
		// 2 of the logged-in user.
		JSONObject favorite = backend.store().list("favorites").getJSONObject(0);
		assertEquals("consults", favorite.getString("objectType"));
		assertEquals("3", favorite.getString("objectId"));
		assertEquals(2, favorite.getIntValue("userId"));
		// A new screen for the same consult gets tag 1 on the favourite button, marking it as
		// already kept.
		assertEquals(1, open("consults", "3").findViewById(R.id.consult_detail_collection).getTag());

		// Tapping the first screen's button again removes the favourite, so the button works as a
		// toggle and the collection ends empty.
		detail.findViewById(R.id.consult_detail_collection).performClick();
		BackendRule.waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, backend.store().list("favorites").size());
	}

	@Test
	public void commentsOpenTheirScreensAndSharingAnswersWithoutTheClients() {
		backend.loginUser("13800000001");
		ConsultDetailActivity detail = open("complain", "2");
		// For type "complain" the favourite button is GONE.
		assertEquals(View.GONE, detail.findViewById(R.id.consult_detail_collection).getVisibility());
		detail.findViewById(R.id.consult_detail_comment_et).performClick();
		// Tapping the comment box starts CommentActivity and passes the record type through.
		Intent write = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("complain", write.getStringExtra("type"));

		detail.findViewById(R.id.consult_detail_comment_ll).performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		// The comment list is built from the started intent; its header shows the complaint's
		// title once loaded.
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, comments).setup().get();
		BackendRule.waitUntil(() -> "路边摊占道经营影响通行".equals(((TextView) list.findViewById(R.id.comment_consult_title)).getText().toString()));

		detail.findViewById(R.id.consult_detail_share).performClick();
		// The share button shows a popup, which the test takes as the latest popup window from the
		// application shadow.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.detail_share_wx_friends_ll).performClick();
		// With no client installed for the first share target, tapping it shows a toast saying the
		// client is missing.
		assertEquals("微信客户端未安装，请确认", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.consult_detail_share).performClick();
		// The popup is shown again and the second target is tapped; the test only waits for the
		// window to close.
		share.getContentView().findViewById(R.id.detail_share_qq_friends_ll).performClick();
		BackendRule.waitUntil(() -> !share.isShowing());
	}
}
