/*
 * Runs the comment-writing screen under Robolectric with a backend rule. Each test sets the login
 * state on the rule first, opens the screen on news item 1, fills in or leaves empty the text box,
 * and taps the header's right-hand button. It then checks the rule's store for a new comment and
 * the item's comment count, or checks the toast and that the store stayed empty.
 */
package com.caldanor.icity.ihuaihua.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * Builds the screen through create, start and resume with the extras that point it at news
	 * item 1 as a plain comment. The screen is usable at once, because none of these tests waits
	 * on a first load.
	 */
	private CommentActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("id", "1").putExtra("type", "news").putExtra("commentType", "comment");
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}

	@Test
	public void sendsACommentOnANewsItemUnderTheCallersUser() {
		backend.loginUser("13800000001");
		System.setProperty("http.proxyPort", "1"); // no plain http: the token goes over TLS alone
		CommentActivity activity = open();
		((EditText) activity.findViewById(R.id.comment_et)).setText("路修得真快");
		activity.findViewById(R.id.comment_header_right).performClick();

		// The screen finishes only after the backend's answer has come, so the stored comment is
		// read after this wait and not straight after the tap.
		BackendRule.waitUntil(activity::isFinishing);
		JSONObject comment = backend.store().list("comments").getJSONObject(0);
		assertEquals("路修得真快", comment.getString("comment"));
		assertEquals("news", comment.getString("objectType"));
		assertEquals("1", comment.getString("objectId"));
		// The number logged in with maps to user "1" in the store, and the same number gives user
		// 1 in the favourite test of the detail screen.
		assertEquals("1", comment.getString("userId"));
		assertEquals(1, backend.store().find("news", "1").getIntValue("commentCount"));
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		backend.loginUser("13800000001");
		CommentActivity activity = open();
		activity.findViewById(R.id.comment_header_right).performClick();

		// The empty text is refused before any request is made: the toast is checked at once,
		// without a wait, and the store keeps no comment.
		assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.store().list("comments").isEmpty());
	}

	@Test
	public void aGuestGetsTheBackendsMessageAndStays() {
		backend.guest();
		CommentActivity activity = open();
		((EditText) activity.findViewById(R.id.comment_et)).setText("路修得真快");
		activity.findViewById(R.id.comment_header_right).performClick();

		// A guest's send does reach the backend, and its refusal arrives later, so the test waits
		// on the toast; after it the screen must still be open and nothing is stored.
		BackendRule.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!activity.isFinishing());
		assertTrue(backend.store().list("comments").isEmpty());
	}
}
