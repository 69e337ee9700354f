/*
 * Tests the settings screen. The push switch writes both the app's flag and the push registration
 * flag, and clearing the cache reports and removes what was written. Feedback is sent and shown in
 * the thread, the about screen offers a newer build, and logging out swaps the user's token for a
 * guest one. The helpers build screens from the intents a screen started, and they answer the
 * confirmation popup that both clearing and logging out show.
 */
package com.caldanor.icity.ihuaihua.main.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.caldanor.icity.ihuaihua.Screens.textOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.common.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * Preferences the screens write, read back by the tests after each action.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

	private static SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** The screen the activity started, built from its intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Taking the next started intent consumes it, so each call builds the screen started after
		// the one taken before.
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The confirmation popup's message, then its 确定. */
	private String confirm() {
		// The message is read before 确定 is pressed, since pressing it runs the confirmed action.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		String message = ((TextView) popup.findViewById(R.id.tv_clear_msg)).getText().toString();
		popup.findViewById(R.id.tv_clear_ok).performClick();
		return message;
	}

	@Test
	public void pushSwitchTurnsPushOffAndOn() {
		backend.guest();
		ToggleButton push = open().findViewById(R.id.tb_setting_notification);
		// Push starts switched on.
		assertTrue(push.isChecked());
		push.performClick();
		// Each default is the opposite of the expected value, so a missing key fails the check.
		assertFalse(prefs.getBoolean("isPushReceive", true));
		assertFalse(app.getSharedPreferences("xg_push", Context.MODE_PRIVATE).getBoolean("registered", true));
		push.performClick();
		assertTrue(prefs.getBoolean("isPushReceive", false));
		assertTrue(app.getSharedPreferences("xg_push", Context.MODE_PRIVATE).getBoolean("registered", false));
	}

	@Test
	public void clearsTheCacheItsSizeShown() throws IOException {
		backend.guest();
		// 3 × 1024 = 3072 bytes in the cache dir, shown as 3.0K both in the size label and in the
		// popup message.
		Files.write(new File(app.getCacheDir(), "page.html").toPath(), new byte[3 * 1024]);
		SettingActivity settings = open();
		assertEquals("3.0K", textOf(settings, R.id.cache_size_tv));
		settings.findViewById(R.id.rl_setting_clearcache).performClick();
		assertEquals("应用临时文件3.0K是否清除？", confirm());
		// After 确定 the label reads 0K, the toast names the size cleared, and the cache dir holds
		// no files.
		assertEquals("0K", textOf(settings, R.id.cache_size_tv));
		assertEquals("成功清除缓存3.0K", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app.getCacheDir().list().length);
	}

	@Test
	public void sendsFeedbackAndSeesItInTheThreadWithTheManagersAnswer() {
		backend.loginUser("13800000001");
		SettingActivity settings = open();
		settings.findViewById(R.id.rl_setting_feedback).performClick();
		FeedbackActivity feedback = next(settings, FeedbackActivity.class);
		ListView thread = feedback.findViewById(R.id.lv_feedback);
		// The thread already holds two messages, the second being the staff answer; getView builds
		// the row straight from the adapter, not from a laid-out child.
		BackendRule.waitUntil(() -> thread.getAdapter().getCount() == 2);
		View answer = thread.getAdapter().getView(1, null, thread);
		assertEquals("智慧怀化客服", textOf(answer, R.id.tv_feedback_username));
		assertEquals("您好，感谢您的建议！一键拨号已列入下个版本的计划。", textOf(answer, R.id.tv_feedback_msg));

		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望能查询公积金缴存记录");
		feedback.findViewById(R.id.but_feedback_send).performClick();
		// Sending appends the message as the third entry under the user's nickname and empties the
		// input.
		BackendRule.waitUntil(() -> thread.getAdapter().getCount() == 3);
		View mine = thread.getAdapter().getView(2, null, thread);
		assertEquals("舞水清风", textOf(mine, R.id.tv_feedback_username));
		assertEquals("希望能查询公积金缴存记录", textOf(mine, R.id.tv_feedback_msg));
		assertEquals("", textOf(feedback, R.id.et_feedback));
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		backend.loginUser("13800000001");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.but_feedback_send).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		// The feedback collection keeps the two rows it started with, so nothing was sent.
		assertEquals(2, backend.store().list("feedback").size());
	}

	@Test
	public void aboutShowsTheVersionAndOffersTheNewerBuild() {
		backend.guest();
		SettingActivity settings = open();
		settings.findViewById(R.id.rl_setting_about).performClick();
		AboutActivity about = next(settings, AboutActivity.class);
		assertEquals("智慧怀化 1.0 build 1", textOf(about, R.id.tv_version));
		// The update offer comes as a dialog once the version check answers.
		BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("新版本：1.1 build 2", textOf(update.getWindow().getDecorView(), R.id.common_dialog_title));
		update.findViewById(R.id.common_dialog_cancel).performClick();
		assertFalse(update.isShowing());
	}

	@Test
	public void logsOutToANewGuestTokenAndTheMeTabShowsTheLoggedOutView() {
		String userToken = backend.loginUser("13800000001");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.home_page_my).performClick();
		// Idling the main looper runs the posted work that shows the tab for the logged-in user.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.user_login_rl).getVisibility());
		main.get().findViewById(R.id.tv_user_fragment_topbar_right).performClick();
		SettingActivity settings = next(main.get(), SettingActivity.class);
		// The main activity is paused while settings covers it, so resuming it later lets the tab
		// check the login state again.
		main.pause();

		TextView logout = settings.findViewById(R.id.btn_logout);
		assertEquals("退出登录", logout.getText().toString());
		logout.performClick();
		assertEquals("是否确定退出？", confirm());
		BackendRule.waitUntil(() -> "登录".equals(logout.getText().toString()));
		assertEquals("退出登录!", ShadowToast.getTextOfLatestToast());
		// The stored token must be new and have guest scope, and isLogin is read with true as its
		// default, so an absent key fails.
		String token = prefs.getString("accessToken", "");
		assertNotEquals(userToken, token);
		assertEquals("guest", backend.store().token(token).getString("scope"));
		assertFalse(prefs.getBoolean("isLogin", true));

		// Finishing settings and resuming main brings the tab back, now showing its logged-out
		// view.
		settings.finish();
		main.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.user_unLogin_rl).getVisibility());
		assertEquals(View.GONE, main.get().findViewById(R.id.user_login_rl).getVisibility());

		// The same button, now reading 登录, starts the login screen.
		logout.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
