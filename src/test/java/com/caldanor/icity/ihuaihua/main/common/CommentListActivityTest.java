/*
 * Tests the comment list screen against the backend rule's store. comment() puts comments straight
 * into the store, shown() and open() start the screen and wait for its first page, and list(),
 * rows() and row() reach the rows. The tests cover paging and the end-of-list footer, and the
 * header drawn for news, guides, consults and complaints. They also cover a refresh pulled again
 * after one that timed out, a reply and its count, a like refused the second time, and the login
 * screen opened for guests. Answers reach the screen after a delay, so every check on them waits
 * through BackendRule.waitUntil.
 */
package com.caldanor.icity.ihuaihua.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.caldanor.icity.ihuaihua.Screens.textOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;
import com.caldanor.icity.ihuaihua.main.common.bean.CommentBean;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/** Stores a comment of the user on the item, made the given minutes ago. */
	private JSONObject comment(int user, String type, String id, String text, int minutesAgo) {
		// createTime counts back from the store's clock: minutesAgo 5 gives now minus 300000 ms.
		// The counters start at zero and praisedBy starts empty. The object the store gives back
		// is returned, so a caller can read its id, as the reply test does with the parent
		// comment.
		return backend.store().add("comments", new JSONObject().fluentPut("objectType", type).fluentPut("objectId", id)
				.fluentPut("userId", user).fluentPut("comment", text).fluentPut("createTime", backend.store().now() - minutesAgo * 60000L)
				.fluentPut("commentCount", 0).fluentPut("praiseCount", 0).fluentPut("praisedBy", new JSONArray()));
	}

	private CommentListActivity open(String type, String id) {
		// Gives the activity alone; a test that must pause and resume the screen keeps the
		// controller from shown() instead.
		return shown(type, id).get();
	}

	/** The comment list of the item, as DetailActivity opens it, once its first page has come. */
	private ActivityController<CommentListActivity> shown(String type, String id) {
		// Every list opened here carries the same third extra, whatever the type.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
				.putExtra("id", id).putExtra("type", type).putExtra("finsh", "gov");
		ActivityController<CommentListActivity> list = Robolectric.buildActivity(CommentListActivity.class, intent).setup();
		// The wait needs at least one row beyond the footer, so this may only be used for an item
		// that already has a comment in the store.
		BackendRule.waitUntil(() -> rows(list.get()) > 0);
		return list;
	}

	private static ListView list(CommentListActivity activity) {
		return activity.findViewById(R.id.can_content_view);
	}

	private static int rows(CommentListActivity activity) {
		// The footer counts in getCount, so it is taken off: 13 entries with one footer give 12
		// rows.
		return list(activity).getCount() - list(activity).getFooterViewsCount();
	}

	/** The row of the list at the position, scrolled into sight. */
	private static View row(CommentListActivity activity, int position) {
		// A ListView only has child views for the positions in sight. The row is therefore
		// scrolled to and then taken by its offset from the first visible position: position 13
		// with position 5 first in sight is child 8.
		ListView list = list(activity);
		list.setSelection(position);
		BackendRule.waitUntil(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void showsTheNewsItemAndItsCommentsPageByPage() {
		backend.guest();
		// Comment i is made i minutes ago by user 1 + i % 2, so comment 1 is the newest and comes
		// from user 2, and the users take turns.
		for (int i = 1; i <= 13; i++) {
			comment(1 + i % 2, "news", "1", "第" + i + "条评论", i);
		}
		// The header's count is read from the item and not counted from the comments, so it is set
		// to match the thirteen stored.
		backend.store().find("news", 1).put("commentCount", 13);
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", "1").putExtra("type", "news");
		DetailActivity news = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
		// The list is opened with the very intent the detail screen starts from its comment
		// button, not with one built here.
		news.findViewById(R.id.detail_comment_ll).performClick();
		Intent started = shadowOf(news).getNextStartedActivity();
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, started).setup().get();

		// One page holds 12 rows, so the thirteenth comment is left for the next page; the header
		// count comes from the news item.
		BackendRule.waitUntil(() -> rows(comments) == 12 && "13".equals(textOf(comments.getWindow().getDecorView(), R.id.comment_comment_tv)));
		assertEquals("市政务服务中心延长周末办件时间", textOf(comments.getWindow().getDecorView(), R.id.comment_news_title));
		View first = row(comments, 0);
		// Rows are newest first, so row 0 is comment 1; its title shows the name of its writer,
		// user 2.
		assertEquals("第1条评论", textOf(first, R.id.comment_item_content));
		assertEquals("雪峰山下", textOf(first, R.id.comment_item_title));

		// The pull at the list's end asks for page two, which holds only the oldest comment.
		Screens.loadMore(list(comments), comments.findViewById(R.id.refresh));
		BackendRule.waitUntil(() -> rows(comments) == 13);
		// Position 12 is the thirteenth entry, the comment made 13 minutes ago.
		assertEquals("第13条评论", ((CommentBean.ItemsEntity) list(comments).getItemAtPosition(12)).getComment());
		// Position 13 is the footer; it is scrolled into sight because Screens.text only matches
		// views that are shown.
		row(comments, 13);
		assertNotNull(Screens.text(list(comments), "没有更多了"));
	}

	@Test
	public void showsTheHeadersOfAGuideAConsultAndAComplaint() {
		backend.guest();
		// The three items are stored under "gov", "consults" and "complaints", while the comments
		// and the screen call the complaint type "complain".
		backend.store().add("gov", new JSONObject().fluentPut("id", 901).fluentPut("cityCode", "431200")
				.fluentPut("name", "居民身份证换领").fluentPut("orgName", "市公安局").fluentPut("agreeTime", 20));
		backend.store().add("consults", new JSONObject().fluentPut("id", 903).fluentPut("cityCode", "431200")
				.fluentPut("title", "新生儿怎样办理户籍登记").fluentPut("content", "需要带哪些材料？").fluentPut("createTime", 1716000000000L));
		backend.store().add("complaints", new JSONObject().fluentPut("id", 904).fluentPut("cityCode", "431200")
				.fluentPut("title", "路灯不亮").fluentPut("content", "迎丰路路灯连续一周不亮。").fluentPut("createTime", 1716000000000L));
		comment(1, "gov", "901", "材料清单很清楚", 1);
		comment(1, "consults", "903", "同问", 1);
		comment(1, "complain", "904", "我家门口也是", 1);

		CommentListActivity guide = open("gov", "901");
		BackendRule.waitUntil(() -> "居民身份证换领".equals(textOf(guide.getWindow().getDecorView(), R.id.comment_gov_title)));
		assertEquals("所属机构 市公安局", textOf(guide.getWindow().getDecorView(), R.id.comment_gov_affiliation));
		// The promise line is built from agreeTime 20 with text before and after the number.
		assertEquals("承诺期限 20个工作日", textOf(guide.getWindow().getDecorView(), R.id.comment_gov_promise));
		assertEquals("材料清单很清楚", ((CommentBean.ItemsEntity) list(guide).getItemAtPosition(0)).getComment());

		CommentListActivity consult = open("consults", "903");
		BackendRule.waitUntil(() -> "新生儿怎样办理户籍登记".equals(textOf(consult.getWindow().getDecorView(), R.id.comment_consult_title)));
		assertEquals("同问", ((CommentBean.ItemsEntity) list(consult).getItemAtPosition(0)).getComment());

		CommentListActivity complaint = open("complain", "904");
		// A complaint reuses the consult header's views, and only its icon tells it apart, which
		// the last check reads from the drawable's resource id.
		BackendRule.waitUntil(() -> "路灯不亮".equals(textOf(complaint.getWindow().getDecorView(), R.id.comment_consult_title)));
		assertEquals("迎丰路路灯连续一周不亮。", textOf(complaint.getWindow().getDecorView(), R.id.comment_consult_content));
		assertEquals(R.drawable.my_complain, shadowOf(((ImageView) complaint.findViewById(R.id.comment_consult_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRefreshThatFailedCanBePulledAgain() throws InterruptedException {
		backend.guest();
		comment(1, "news", "2", "路修得真快", 5);
		CommentListActivity comments = open("news", "2");
		// The refresh is pulled inside the lock, and the sleep lasts half a second beyond the
		// timeout, so the request cannot be answered in time and the refresh fails.
		synchronized (backend.store()) { // held past the list's 3 s read timeout
			Screens.refresh(list(comments), comments.findViewById(R.id.refresh));
			Thread.sleep(3500);
		}
		// Lets the failed call's error handling finish on the screen before the list is pulled
		// again.
		Screens.settle();
		// The second comment is added only after the failure, so two rows can only come from a
		// second refresh that actually read the store.
		comment(2, "news", "2", "同感", 1);
		Screens.refresh(list(comments), comments.findViewById(R.id.refresh));
		BackendRule.waitUntil(() -> rows(comments) == 2);
	}

	@Test
	public void aReplyNamesTheCommenterAndShowsInTheList() {
		// The reply is written by another user than user 1, the writer of the comment it answers.
		backend.loginUser("13900000002");
		JSONObject first = comment(1, "news", "2", "路修得真快", 5);
		ActivityController<CommentListActivity> shown = shown("news", "2");
		CommentListActivity comments = shown.get();
		row(comments, 0).findViewById(R.id.comment_item_comment_ll).performClick();
		// The list is paused while the reply screen is in front and resumed after it closes, as a
		// real user's return would do; the test expects the resume alone, with no pull, to bring
		// the reply in.
		shown.pause();

		ActivityController<CommentActivity> reply = Robolectric.buildActivity(CommentActivity.class, shadowOf(comments).getNextStartedActivity()).setup();
		((EditText) reply.get().findViewById(R.id.comment_et)).setText("是啊，快多了");
		reply.get().findViewById(R.id.comment_header_right).performClick();
		BackendRule.waitUntil(() -> reply.get().isFinishing());
		// The reply is the second stored comment, and its parentId must be the id the store gave
		// the first.
		assertEquals(first.get("id").toString(), backend.store().list("comments").getJSONObject(1).getString("parentId"));

		reply.pause();
		shown.resume();
		BackendRule.waitUntil(() -> rows(comments) == 2);
		// The reply is the newest row, and its text is prefixed with the name of the writer it
		// answers; the answered comment moves to row 1 with a reply count of 1.
		assertEquals("@舞水清风: 是啊，快多了", textOf(row(comments, 0), R.id.comment_item_content));
		assertEquals("1", textOf(row(comments, 1), R.id.comment_item_comment_tv));
	}

	@Test
	public void aCommentIsLikedOnceASecondLikeGetsTheBackendsMessage() {
		backend.loginUser("13900000002");
		comment(1, "news", "2", "路修得真快", 5);
		CommentListActivity comments = open("news", "2");
		// Both screens load the comment before the like, so the second still offers the like
		// button on data that no longer holds.
		CommentListActivity sameLoadedEarlier = open("news", "2");

		View row = row(comments, 0);
		row.findViewById(R.id.comment_item_like_ll).performClick();
		// The count rises only once the backend has answered, hence the wait before the image and
		// the store are checked.
		BackendRule.waitUntil(() -> "1".equals(textOf(row, R.id.comment_item_like_tv)));
		assertEquals(R.drawable.msg_praise_on, shadowOf(((ImageView) row.findViewById(R.id.comment_item_like_iv)).getDrawable()).getCreatedFromResId());
		assertEquals(1, backend.store().list("comments").getJSONObject(0).getIntValue("praiseCount"));
		// The list wraps its own adapter because it has a footer, so the inner adapter is taken to
		// rebuild row 0 from its data, passing the row as the view to reuse.
		ListAdapter adapter = ((HeaderViewListAdapter) list(comments).getAdapter()).getWrappedAdapter();
		assertEquals("1", textOf(adapter.getView(0, row, list(comments)), R.id.comment_item_like_tv)); // drawn anew

		// The second tap is refused by the backend, and the count in the store stays at 1.
		row(sameLoadedEarlier, 0).findViewById(R.id.comment_item_like_ll).performClick();
		BackendRule.waitUntil(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, backend.store().list("comments").getJSONObject(0).getIntValue("praiseCount"));
	}

	@Test
	public void notLoggedInWritingAndReplyingOpenTheLogin() {
		backend.guest();
		comment(1, "news", "2", "路修得真快", 5);
		CommentListActivity comments = open("news", "2");
		// Neither tap needs the backend; each one starts the login screen at once.
		comments.findViewById(R.id.comment_comment_et).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
		row(comments, 0).findViewById(R.id.comment_item_comment_ll).performClick();
		// getNextStartedActivity takes each started intent off the queue, so this check sees the
		// second start and not the first again.
		assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
	}
}
