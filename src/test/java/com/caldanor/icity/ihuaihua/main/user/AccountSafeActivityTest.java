/*
 * Robolectric tests for the account and security screen and the screens it opens for a result:
 * phone binding, real-name check and bank card. Each test logs in one user and keeps that user's
 * JSON record from the backend store. The tests set state on it before opening and read it
 * afterwards to see what the server saved. open goes through the settings screen, next builds the
 * screen the account screen started, and back hands that screen's result to the account screen and
 * waits for the row to change. Form checks are asserted through the latest toast text, and server
 * refusals through the toast the screen shows.
 */
package com.caldanor.icity.ihuaihua.main.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.caldanor.icity.ihuaihua.Screens.textOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountSafeActivityTest {
	/**
	 * An ID number the form accepts; one that differs only in its last character is refused with
	 * the check-digit message.
	 */
	private static final String ID_NUMBER = "11010519491231002X";

	@Rule
	public final BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same object the backend serves, so changes made here before open() are what the account
	 * screen loads, and server writes show up here without a new lookup.
	 */
	private JSONObject user;

	@Before
	public void login() {
		backend.loginUser("13800000001");
		// User 1 is the logged-in account, as its phone on the screen matches the login.
		user = backend.store().find("users", 1);
	}

	/** Settings, then 账号与安全, its account loaded. */
	private AccountSafeActivity open() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.rl_setting_account).performClick();
		AccountSafeActivity account = Robolectric.buildActivity(AccountSafeActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// The real-name label is empty until the account answer arrives, so its text marks the
		// screen as loaded.
		BackendRule.waitUntil(() -> textOf(account, R.id.tv_account_realname).length() > 0);
		return account;
	}

	/** The screen the account screen started for its result, built from its intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// The intent is only peeked, so it stays queued for back(), which takes it to deliver the
		// result.
		return Robolectric.buildActivity(type, shadowOf(from).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** Hands the finished screen's result back to the account screen and waits for the account to be read again. */
	private static void back(AccountSafeActivity account, Activity done, int field, String value) {
		assertTrue(done.isFinishing());
		// The result is passed without data; the account screen reloads the account and the wait
		// ends when the given row shows the value.
		shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent,
				shadowOf(done).getResultCode(), null);
		BackendRule.waitUntil(() -> value.equals(textOf(account, field)));
	}

	/** Asks the phone binding screen for a code to this phone and returns the code the backend sent. */
	private String askCode(MobileTie tie, String phone) {
		type(tie, R.id.et_tiemobilecode, phone);
		tie.findViewById(R.id.but_obtaintiecode).performClick();
		// The code is read from the store, as the backend records it under the phone number.
		BackendRule.waitUntil(() -> backend.store().find("codes", phone) != null);
		return backend.store().find("codes", phone).getString("code");
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void unbindsThePhoneAndBindsItAgainWithTheCodeSentToIt() {
		AccountSafeActivity account = open();
		assertEquals("13800000001", textOf(account, R.id.tv_account_phone));
		assertEquals("解绑", textOf(account, R.id.tv_account_phone_tie));
		// With a phone bound, the row's tap unbinds at once and the server clears the phone to an
		// empty string.
		account.findViewById(R.id.rl_account_phone).performClick();
		BackendRule.waitUntil(() -> "未绑定".equals(textOf(account, R.id.tv_account_phone)));
		assertEquals("", user.getString("phone"));

		// Once unbound, the same row opens the binding screen for a result.
		account.findViewById(R.id.rl_account_phone).performClick();
		MobileTie tie = next(account, MobileTie.class);
		String code = askCode(tie, "13800000001");
		type(tie, R.id.et_tiecode, code);
		tie.findViewById(R.id.but_oktie).performClick();
		BackendRule.waitUntil(tie::isFinishing);
		back(account, tie, R.id.tv_account_phone, "13800000001");
		assertEquals("13800000001", user.getString("phone"));
	}

	@Test
	public void aPhoneAnotherUserHoldsIsRefusedInTheWordsTheScreenKnows() {
		// Clearing the phone makes the row open the binding screen; the number asked for belongs
		// to another user.
		user.put("phone", "");
		AccountSafeActivity account = open();
		account.findViewById(R.id.rl_account_phone).performClick();
		MobileTie tie = next(account, MobileTie.class);
		String code = askCode(tie, "13900000002");
		type(tie, R.id.et_tiecode, code);
		tie.findViewById(R.id.but_oktie).performClick();
		BackendRule.waitUntil(() -> "该手机号已被绑定，您不能再使用绑定功能!".equals(ShadowToast.getTextOfLatestToast()));
		// A refused binding keeps the binding screen open and the record unchanged.
		assertFalse(tie.isFinishing());
		assertEquals("", user.getString("phone"));
	}

	@Test
	public void aWrongCodeIsRefusedInTheServersWords() {
		user.put("phone", "");
		// Built directly, without the account screen, since only the refusal is checked.
		MobileTie tie = Robolectric.buildActivity(MobileTie.class).setup().get();
		String code = askCode(tie, "13700000009");
		// Any code other than the one sent: "1111" when the sent code is "0000", otherwise "0000".
		type(tie, R.id.et_tiecode, "0000".equals(code) ? "1111" : "0000");
		tie.findViewById(R.id.but_oktie).performClick();
		BackendRule.waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tie.isFinishing());
		assertEquals("", user.getString("phone"));
	}

	@Test
	public void unbindsQQAndBindingAnswersAsTheAbsentQQClientDoes() {
		// A non-empty qqNum makes the row read 已绑定, and a tap clears it on the server.
		user.put("qqNum", "6F2C81A0B7D34E19");
		AccountSafeActivity account = open();
		assertEquals("已绑定", textOf(account, R.id.tv_account_qq));
		account.findViewById(R.id.rl_account_qq).performClick();
		BackendRule.waitUntil(() -> "未绑定".equals(textOf(account, R.id.tv_account_qq)));
		assertEquals("", user.getString("qqNum"));

		// Binding needs a client app that the test environment lacks, so the screen answers with a
		// toast and the row stays 未绑定.
		account.findViewById(R.id.rl_account_qq).performClick();
		BackendRule.waitUntil(() -> "手机QQ未安装".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未绑定", textOf(account, R.id.tv_account_qq));
	}

	@Test
	public void sendsTheRealNameCheckWithTheIdPhotoAndShowsItUnderReview() throws IOException {
		AccountSafeActivity account = open();
		assertEquals("未实名", textOf(account, R.id.tv_account_realname));
		account.findViewById(R.id.rl_account_realname).performClick();
		AccountNameVerifyActivity verify = next(account, AccountNameVerifyActivity.class);
		type(verify, R.id.et_name, "张三");
		type(verify, R.id.et_idcard, ID_NUMBER);
		((CheckBox) verify.findViewById(R.id.cb_web)).setChecked(true);
		pickPhoto(verify);
		verify.findViewById(R.id.bt_commit).performClick();
		BackendRule.waitUntil(verify::isFinishing);
		// The server stores status "1", which the account row shows as 审核中; "2" shows 未通过 and "3"
		// shows 已实名.
		assertEquals("1", user.getString("realNameStatus"));
		assertEquals("张三", user.getString("realName"));
		assertEquals(ID_NUMBER, user.getString("idCard"));
		back(account, verify, R.id.tv_account_realname, "审核中");
	}

	/** 从相册选择, then the platform's crop: both answered here as the gallery and the crop screen would. */
	private void pickPhoto(AccountNameVerifyActivity verify) throws IOException {
		verify.findViewById(R.id.iv_photo).performClick();
		// The photo tap opens a popup window rather than a screen; its pick button starts the
		// gallery intent.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(verify).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picture = new File(app.getFilesDir(), "idcard.png");
		writePng(picture);
		// The gallery's answer is a file URI to a real PNG, since the screen starts the crop on
		// that same path.
		shadowOf(verify).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(verify).getNextStartedActivity();
		assertEquals(picture.getPath(), crop.getData().getPath());
		// The crop is answered by writing a PNG at the output URI the screen chose and returning
		// RESULT_OK without data.
		writePng(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(verify).receiveResult(crop, Activity.RESULT_OK, null);
	}

	private static void writePng(File file) throws IOException {
		// The crop's output directory may not exist yet.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// A blank 320 by 320 image; PNG is lossless, so the quality value has no effect.
			Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void theRealNameFormChecksAgreementIdNumberAndPhoto() {
		// Built directly with the extra set, so the form opens without the account screen.
		AccountNameVerifyActivity verify = Robolectric.buildActivity(AccountNameVerifyActivity.class,
				new Intent(app, AccountNameVerifyActivity.class).putExtra("nameVerifyStatus", true)).setup().get();
		type(verify, R.id.et_name, "张三");
		type(verify, R.id.et_idcard, "110105194912310021");
		verify.findViewById(R.id.bt_commit).performClick();
		// Checks run in order: agreement first, then the ID number's check digit, then the photo.
		assertEquals(app.getString(R.string.acountnameverify_error1), ShadowToast.getTextOfLatestToast());
		((CheckBox) verify.findViewById(R.id.cb_web)).setChecked(true);
		verify.findViewById(R.id.bt_commit).performClick();
		assertEquals("身份证号码校验位错误，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
		type(verify, R.id.et_idcard, ID_NUMBER);
		verify.findViewById(R.id.bt_commit).performClick();
		// A valid ID without a photo is still refused, and realNameStatus stays null because
		// nothing was sent.
		assertEquals(app.getString(R.string.acountnameverify_error6), ShadowToast.getTextOfLatestToast());
		assertNull(user.getString("realNameStatus"));
	}

	@Test
	public void aFailedCheckShowsItsReasonThenTheFormAgain() {
		// Status "2" with a stored reason opens the form on its failure panel.
		user.fluentPut("realNameStatus", "2").fluentPut("realNameFailure", "身份证照片不清晰");
		AccountSafeActivity account = open();
		assertEquals("未通过", textOf(account, R.id.tv_account_realname));
		account.findViewById(R.id.rl_account_realname).performClick();
		AccountNameVerifyActivity verify = next(account, AccountNameVerifyActivity.class);
		assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_failure).getVisibility());
		assertEquals(View.GONE, verify.findViewById(R.id.ll_verify).getVisibility());
		assertEquals("认证未通过，原因：身份证照片不清晰", textOf(verify, R.id.tv_failure));
		// The recommit button swaps the failure panel for the form.
		verify.findViewById(R.id.bt_recommit).performClick();
		assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_verify).getVisibility());
	}

	@Test
	public void bindsABankCardUnderTheVerifiedName() {
		// A verified name and ID number hide the ID field on the card form, as the card goes under
		// that name.
		user.fluentPut("realNameStatus", "3").fluentPut("realName", "张三").fluentPut("idCard", ID_NUMBER);
		AccountSafeActivity account = open();
		assertEquals("已实名", textOf(account, R.id.tv_account_realname));
		assertEquals("未绑定", textOf(account, R.id.tv_account_bankcard));
		account.findViewById(R.id.rl_account_bankcard).performClick();
		AccountBandCardActivity card = next(account, AccountBandCardActivity.class);
		assertEquals(View.GONE, card.findViewById(R.id.rl_idcard).getVisibility());
		type(card, R.id.et_name, "张三");
		type(card, R.id.et_bankcard, "6222021234567890128");
		card.findViewById(R.id.bt_commit).performClick();
		BackendRule.waitUntil(card::isFinishing);
		assertEquals("6222021234567890128", user.getString("bankCard"));
		back(account, card, R.id.tv_account_bankcard, "已绑定");
	}

	@Test
	public void aCardThatCannotBeSentSaysSo() {
		AccountBandCardActivity card = Robolectric.buildActivity(AccountBandCardActivity.class,
				new Intent(app, AccountBandCardActivity.class).putExtra("nameVerifyStatus", true)).setup().get();
		type(card, R.id.et_name, "张三");
		type(card, R.id.et_bankcard, "6222021234567890128");
		// Pointing the HTTPS proxy port at 1 is how this test keeps the card request from being
		// sent; the toast below is the screen's answer to that failure.
		System.setProperty("https.proxyPort", "1");
		card.findViewById(R.id.bt_commit).performClick();
		BackendRule.waitUntil(() -> "绑定失败!".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the card screen stays open so the user can retry.
		assertFalse(card.isFinishing());
	}

	@Test
	public void withoutARealNameTheCardNeedsAnIdNumberAndAValidCardNumber() {
		AccountSafeActivity account = open();
		account.findViewById(R.id.rl_account_bankcard).performClick();
		AccountBandCardActivity card = next(account, AccountBandCardActivity.class);
		// Without a real name the card form asks for an ID number as well.
		assertEquals(View.VISIBLE, card.findViewById(R.id.rl_idcard).getVisibility());
		type(card, R.id.et_name, "张三");
		// This number differs from the accepted one only in its last digit and is refused by the
		// card-number check.
		type(card, R.id.et_bankcard, "6222021234567890120");
		card.findViewById(R.id.bt_commit).performClick();
		assertEquals(app.getString(R.string.acountbankcard_error1), ShadowToast.getTextOfLatestToast());
		type(card, R.id.et_bankcard, "6222021234567890128");
		card.findViewById(R.id.bt_commit).performClick();
		// With a valid card, the missing ID number is refused next.
		assertEquals(app.getString(R.string.acountnameverify_error3), ShadowToast.getTextOfLatestToast());
		type(card, R.id.et_idcard, ID_NUMBER);
		card.findViewById(R.id.bt_commit).performClick();
		// The server stores bankCardStatus "2" for a card sent with a matching ID number.
		BackendRule.waitUntil(() -> "2".equals(user.getString("bankCardStatus")));
	}

	@Test
	public void aCardUnderAnotherNameThanTheVerifiedOneFails() {
		user.fluentPut("realNameStatus", "3").fluentPut("realName", "张三");
		AccountSafeActivity account = open();
		account.findViewById(R.id.rl_account_bankcard).performClick();
		AccountBandCardActivity card = next(account, AccountBandCardActivity.class);
		type(card, R.id.et_name, "李四");
		type(card, R.id.et_bankcard, "6222021234567890128");
		card.findViewById(R.id.bt_commit).performClick();
		// The server records a status for the card even though the name differs from the verified
		// one.
		BackendRule.waitUntil(() -> user.getString("bankCardStatus") != null);
		// The user leaves with back, and the account row then shows the failure status.
		card.onBackPressed();
		back(account, card, R.id.tv_account_bankcard, "绑定失败");
	}
}
