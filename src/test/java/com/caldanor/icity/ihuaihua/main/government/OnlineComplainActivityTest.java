/*
 * Drives the complaint form under Robolectric against the backend that BackendRule provides.
 * filledIn opens the form, waits for the departments, picks one and fills every field, and each
 * test then submits by clicking the header's right title. One test checks what a logged-in
 * caller's complaint stores. Another checks that a guest is sent to login. A third checks that a
 * bad name, mobile or ID number stops the submit with a toast. The backend starts with three
 * complaints, so a fourth record appears only after a successful submit.
 */
package com.caldanor.icity.ihuaihua.main.government;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineComplainActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/** The complaint form as the lobby grid opens it, departments loaded, one chosen and every field filled in. */
	private OnlineComplainActivity filledIn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineComplainActivity.class).putExtra("finsh", "gov");
		OnlineComplainActivity form = Robolectric.buildActivity(OnlineComplainActivity.class, intent).setup().get();
		ListView departments = form.findViewById(R.id.lv_consult_department);
		// Departments load asynchronously, so the form is polled until all six rows are in.
		// Clicking position 5 picks the sixth row, which is why the stored departmentId is "6".
		BackendRule.waitUntil(() -> departments.getAdapter().getCount() == 6);
		shadowOf(departments).performItemClick(5);
		type(form, R.id.title, "楼下烧烤店油烟扰民");
		type(form, R.id.content, "每晚油烟直排进楼道，多次沟通无果。");
		type(form, R.id.name, "张伟");
		type(form, R.id.idCard, "431202198511200049");
		return form;
	}

	private static void type(OnlineComplainActivity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void aComplaintIsStoredUnderTheCaller() {
		backend.loginUser("13800000001");
		OnlineComplainActivity form = filledIn();
		// The mobile field is not typed in filledIn; for a logged-in caller it comes already
		// filled with the account's number.
		assertEquals("13800000001", ((EditText) form.findViewById(R.id.mobile)).getText().toString());
		// Masking with TYPE_MASK_CLASS keeps only the input class, so this checks that the content
		// box takes plain text whatever flags are added.
		assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) form.findViewById(R.id.content)).getInputType() & InputType.TYPE_MASK_CLASS);
		form.findViewById(R.id.comment_header_righttitle).performClick();

		// Submitting is asynchronous, and the form finishing is the sign that it completed.
		BackendRule.waitUntil(form::isFinishing);
		assertEquals("您的投诉已提交成功!", ShadowToast.getTextOfLatestToast());
		// Three complaints are already stored, so the new one gets id 4, and userId 1 is the
		// logged-in caller's id.
		JSONObject stored = backend.store().find("complaints", 4);
		assertEquals(1, stored.getIntValue("userId"));
		assertEquals("6", stored.getString("departmentId"));
		assertEquals("楼下烧烤店油烟扰民", stored.getString("title"));
		assertEquals("张伟", stored.getString("name"));
		assertEquals("13800000001", stored.getString("telephone"));
		assertEquals("431202198511200049", stored.getString("idCard"));
	}

	@Test
	public void aGuestIsSentToLoginAndNothingIsSent() {
		backend.guest();
		OnlineComplainActivity form = filledIn();
		// A guest's mobile field is not filled in, so it is typed here, leaving being logged out
		// as the only reason left to stop the submit.
		type(form, R.id.mobile, "13800000001");
		form.findViewById(R.id.comment_header_righttitle).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, backend.store().list("complaints").size());
	}

	@Test
	public void nameMobileAndIdCardAreChecked() {
		backend.loginUser("13800000001");
		OnlineComplainActivity form = filledIn();
		// Each step breaks one field and restores the one broken before it, so every toast comes
		// from a single failed check and nothing reaches the store.
		type(form, R.id.name, "");
		form.findViewById(R.id.comment_header_righttitle).performClick();
		assertEquals("请输入您的姓名!", ShadowToast.getTextOfLatestToast());

		type(form, R.id.name, "张伟");
		type(form, R.id.mobile, "1380000");
		form.findViewById(R.id.comment_header_righttitle).performClick();
		assertEquals("您的手机号不合法!", ShadowToast.getTextOfLatestToast());

		type(form, R.id.mobile, "13800000001");
		// This number differs from the valid one only in its last digit, so it fails on the check
		// digit alone.
		type(form, R.id.idCard, "431202198511200048");
		form.findViewById(R.id.comment_header_righttitle).performClick();
		assertEquals("身份证号码校验位错误，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
		assertEquals(3, backend.store().list("complaints").size());
	}
}
