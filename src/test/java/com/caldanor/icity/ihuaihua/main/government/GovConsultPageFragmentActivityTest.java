/*
 * Exercises the government consultation page, whose two fragments list hot and new consultations
 * from the backend store, and the OnlineConsultActivity form that posts a new one. The helpers
 * reach each fragment's list view and collect the titles of its consult rows, skipping other rows
 * such as the footer. Another helper simulates an upward pull that asks for the next page. Tests
 * cover paging, opening a detail, asking as a user or a guest, the form's field checks, and how
 * the page copes when its requests fail or return after it is destroyed.
 */
package com.caldanor.icity.ihuaihua.main.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;
import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.main.government.bean.ConsultBean;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;
import com.caldanor.icity.ihuaihua.main.user.MyConsultActivity;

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
public class GovConsultPageFragmentActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * Waits until both fragments have at least one consult row, so every test starts with each
	 * list's first page loaded.
	 */
	private GovConsultPageFragmentActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovConsultPageFragmentActivity.class).putExtra("finsh", "gov");
		GovConsultPageFragmentActivity page = Robolectric.buildActivity(GovConsultPageFragmentActivity.class, intent).setup().get();
		BackendRule.waitUntil(() -> titles(page.hotConsultFragment).size() > 0 && titles(page.newConsultFragment).size() > 0);
		return page;
	}

	/**
	 * Both fragments use the same content id, so which list is found depends on the fragment
	 * passed in.
	 */
	private static ListView list(Fragment fragment) {
		return fragment.getView().findViewById(R.id.can_content_view);
	}

	/** The titles of the consult rows (the footer aside). */
	static List<String> titles(Fragment fragment) {
		List<String> titles = new ArrayList<>();
		ListView list = list(fragment);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only ConsultBean.ItemsEntity rows count; any other adapter item is left out of the
			// titles.
			if (list.getAdapter().getItem(i) instanceof ConsultBean.ItemsEntity) {
				titles.add(((ConsultBean.ItemsEntity) list.getAdapter().getItem(i)).getTitle());
			}
		}
		return titles;
	}

	/** Scrolls the list to its end and drags the page up, as a finger asking for more. */
	private static void pullUp(Fragment fragment) {
		ListView list = list(fragment);
		// Selecting the last row and waiting until the list can no longer scroll down puts it at
		// its end before the drag starts.
		list.setSelection(list.getAdapter().getCount() - 1);
		BackendRule.waitUntil(() -> !list.canScrollVertically(1));
		View layout = fragment.getView().findViewById(R.id.refresh);
		long t = SystemClock.uptimeMillis();
		// The drag starts at y 900, moves in 40-pixel steps from 880 down to 320 (15 moves) and
		// lifts at 300, a 600-pixel upward pull; every event reuses the same time t.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
		for (int y = 880; y >= 300; y -= 40) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	@Test
	public void hotAndNewConsultsComePageByPageAndARowOpensItsDetail() {
		GovConsultPageFragmentActivity page = open();
		List<String> hot = titles(page.hotConsultFragment);
		assertEquals(12, hot.size());
		assertEquals("灵活就业人员如何缴纳养老保险？", hot.get(0));
		assertEquals("新生儿落户需要准备哪些材料？", titles(page.newConsultFragment).get(0));

		// One pull brings the next page: the hot list grows from 12 to 14 titles, the last at
		// index 13.
		pullUp(page.hotConsultFragment);
		BackendRule.waitUntil(() -> titles(page.hotConsultFragment).size() == 14);
		assertEquals("企业名称变更需要哪些手续？", titles(page.hotConsultFragment).get(13));

		// Row 1 of the new list is consult 2, so the detail intent carries id "2" and type
		// "consults".
		shadowOf(list(page.newConsultFragment)).performItemClick(1);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(ConsultDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("consultId"));
		assertEquals("consults", detail.getStringExtra("type"));
	}

	@Test
	public void anAskedConsultationIsStoredAndHeadsTheNewList() {
		backend.loginUser("13900000002");
		GovConsultPageFragmentActivity page = open();
		page.findViewById(R.id.btn_need_consult).performClick();
		Intent ask = shadowOf(page).getNextStartedActivity();
		OnlineConsultActivity form = Robolectric.buildActivity(OnlineConsultActivity.class, ask).setup().get();
		ListView departments = form.findViewById(R.id.lv_consult_department);
		// The department list must hold all 6 departments before row 1 is picked; layout_select is
		// tapped before the pick.
		BackendRule.waitUntil(() -> departments.getAdapter().getCount() == 6);
		form.findViewById(R.id.layout_select).performClick();
		shadowOf(departments).performItemClick(1);
		((EditText) form.findViewById(R.id.title)).setText("社保卡丢了怎么补办？");
		((EditText) form.findViewById(R.id.content)).setText("社保卡不慎丢失，补办需要带什么？");
		form.findViewById(R.id.comment_header_righttitle).performClick();

		BackendRule.waitUntil(form::isFinishing);
		assertEquals("您的咨询已提交成功!", ShadowToast.getTextOfLatestToast());
		// The store held 16 consults before the form was sent, so the new one gets id 17;
		// department row 1 is stored as departmentId "2" and the user as 2.
		JSONObject stored = backend.store().find("consults", 17);
		assertEquals("社保卡丢了怎么补办？", stored.getString("title"));
		assertEquals("2", stored.getString("departmentId"));
		assertEquals(2, stored.getIntValue("userId"));

		// The form's result code is handed back to the page by hand, after which the test waits
		// for the new list to put the new consult first.
		shadowOf(page).receiveResult(ask, shadowOf(form).getResultCode(), null);
		BackendRule.waitUntil(() -> titles(page.newConsultFragment).get(0).equals("社保卡丢了怎么补办？"));
		// After the reload both lists are back at 12 rows and the hot list has 12 distinct titles,
		// so the refresh replaced rows instead of adding to them.
		BackendRule.waitUntil(() -> titles(page.newConsultFragment).size() == 12 && titles(page.hotConsultFragment).size() == 12);
		assertEquals(12, titles(page.hotConsultFragment).stream().distinct().count());

		// MyConsultActivity lists this user's consults with the new one first.
		ListView mine = Robolectric.buildActivity(MyConsultActivity.class).setup().get().findViewById(R.id.can_content_view);
		BackendRule.waitUntil(() -> mine.getAdapter().getCount() > 1
				&& "社保卡丢了怎么补办？".equals(((ConsultBean.ItemsEntity) mine.getAdapter().getItem(0)).getTitle()));
	}

	@Test
	public void listsThatFailAfterThePageIsLeftAreLeftAlone() throws InterruptedException {
		backend.guest();
		// The page is created and destroyed while this thread holds the store's monitor, and the
		// sleep outlasts the lists' read time-out, so their failures come after destroy.
		synchronized (backend.store()) {
			Robolectric.buildActivity(GovConsultPageFragmentActivity.class).setup().pause().stop().destroy();
			Thread.sleep(4500); // the lists' 3 s read time-out runs out
		}
		// No assertion follows: the test passes if running the pending work does not throw on the
		// destroyed page.
		Screens.settle();
	}

	@Test
	public void theWaitingDialogGoesWhenBothListsFail() {
		backend.guest();
		// Proxy port 1 makes HTTPS requests fail, as in the splash test; the wait ends once the
		// shared PDUtils dialog is hidden after both lists have failed.
		System.setProperty("https.proxyPort", "1");
		Robolectric.buildActivity(GovConsultPageFragmentActivity.class).setup();
		BackendRule.waitUntil(() -> !PDUtils.getInstance().isShowing());
	}

	@Test
	public void aGuestIsSentToLoginBeforeAsking() {
		backend.guest();
		GovConsultPageFragmentActivity page = open();
		// A guest's ask button opens LoginActivity instead of the form.
		page.findViewById(R.id.btn_need_consult).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aConsultationNeedsDepartmentTitleAndContent() {
		backend.loginUser("13900000002");
		OnlineConsultActivity form = Robolectric.buildActivity(OnlineConsultActivity.class).setup().get();
		ListView departments = form.findViewById(R.id.lv_consult_department);
		BackendRule.waitUntil(() -> departments.getAdapter().getCount() == 6);
		View submit = form.findViewById(R.id.comment_header_righttitle);
		((EditText) form.findViewById(R.id.title)).setText("社保卡丢了怎么补办？");
		((EditText) form.findViewById(R.id.content)).setText("社保卡不慎丢失，补办需要带什么？");
		// Checks run in order, department first, so with title and content filled the missing
		// department is what gets reported.
		submit.performClick();
		assertEquals("请选择咨询部门!", ShadowToast.getTextOfLatestToast());

		shadowOf(departments).performItemClick(0);
		((EditText) form.findViewById(R.id.title)).setText(" ");
		submit.performClick();
		assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.title)).setText("社保卡丢了怎么补办？");
		((EditText) form.findViewById(R.id.content)).setText("");
		submit.performClick();
		assertEquals("请输入要咨询的内容!", ShadowToast.getTextOfLatestToast());
		// After the three refusals the form stays open and the store still holds 16 consults.
		assertTrue(!form.isFinishing());
		assertEquals(16, backend.store().list("consults").size());
	}
}
