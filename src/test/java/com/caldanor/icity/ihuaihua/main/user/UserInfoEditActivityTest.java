/*
 * Tests the profile editor of a logged-in user. Nickname, sex, birthday and avatar edits must
 * reach the user's record in the backend store, and the me tab must show the new name and sex
 * after return. The avatar comes from the camera or the gallery and then goes through the
 * platform's crop. The test answers those three screens by writing JPEG files where their intents
 * point and delivering their results by hand.
 */
package com.caldanor.icity.ihuaihua.main.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.MediaScanner;
import com.caldanor.icity.ihuaihua.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * The stored record of user 1, read again and again by the waits until each edit lands in it.
	 */
	private JSONObject user;

	@Before
	public void deviceAndUser() {
		MediaScanner.mount();
		backend.loginUser("13800000001");
		user = backend.store().find("users", 1);
	}

	@Test
	public void editsTheProfileWhichTheTabShowsAfterReturn() throws IOException {
		MeTab tab = new MeTab();
		TextView name = tab.find(R.id.user_login_name);
		BackendRule.waitUntil(() -> "舞水清风".equals(name.getText().toString()));
		tab.find(R.id.user_login_rl).performClick();
		UserInfoEditActivity edit = tab.next();
		TextView nickname = edit.findViewById(R.id.tv_nickname);
		BackendRule.waitUntil(() -> "舞水清风".equals(nickname.getText().toString()));

		nickname.performClick();
		EditText newName = edit.findViewById(R.id.ed_name);
		// An empty nickname is refused with a toast before the real one is saved.
		newName.setText("");
		edit.findViewById(R.id.but_name).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		newName.setText("怀化小李");
		edit.findViewById(R.id.but_name).performClick();
		BackendRule.waitUntil(() -> "怀化小李".equals(user.getString("nickName")));

		edit.findViewById(R.id.tv_sex).performClick();
		View sexes = popup();
		sexes.findViewById(R.id.rbut_woman).performClick();
		sexes.findViewById(R.id.but_ok).performClick();
		BackendRule.waitUntil(() -> "女".equals(user.getString("sex")));

		edit.findViewById(R.id.tv_birthdayvalue).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based in updateDate, so 4 is May and the saved birthday is 1990-05-01.
		picker.updateDate(1990, 4, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BackendRule.waitUntil(() -> "1990-05-01".equals(user.getString("birthday")));

		edit.findViewById(R.id.iv_photograph).performClick();
		popup().findViewById(R.id.btn_take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera's answer is a 1280 × 1280 picture at the uri the intent named; the result
		// carries no data because the picture is already there.
		write(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 1280);
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The crop is started by the camera result, so this must come after it.
		byte[] avatar = cropAndUpload(edit);
		OkHttpClient http = new OkHttpClient();
		// The bytes served at the stored imgUrl must equal the cropped picture, so what was
		// uploaded is the crop output and not the camera picture.
		assertArrayEquals(avatar, http.newCall(new Request.Builder().url("http://station.portal.example/huaihua/service" + user.getString("imgUrl"))
				.build()).execute().body().bytes());

		edit.findViewById(R.id.title_back_ll).performClick();
		// returnFrom delivers the editor's result to the tab and resumes it; the tab then shows
		// the new nickname and the female icon.
		tab.returnFrom(edit);
		BackendRule.waitUntil(() -> "怀化小李".equals(name.getText().toString()));
		assertEquals(R.drawable.user_female, shadowOf(((ImageView) tab.find(R.id.user_login_sex_iv)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aCancelledCameraCropsNothingAndAGalleryPictureIsCroppedAndUploaded() throws IOException {
		UserInfoEditActivity edit = MeTab.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class));
		edit.findViewById(R.id.iv_photograph).performClick();
		popup().findViewById(R.id.btn_take_photo).performClick();
		// A cancelled camera result must start no crop.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(edit).getNextStartedActivityForResult());

		edit.findViewById(R.id.iv_photograph).performClick();
		popup().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The gallery answers with an 800 × 800 picture in the cache dir, passed as the result's
		// data uri.
		File picture = new File(edit.getCacheDir(), "picture.jpg");
		write(Uri.fromFile(picture), 800);
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		cropAndUpload(edit);
	}

	@Test
	public void aNicknameThatCannotBeSavedSaysSo() {
		UserInfoEditActivity edit = MeTab.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class));
		// Set only once the screen is up; the save that follows is expected to fail with 操作失败!.
		System.setProperty("https.proxyPort", "1");
		edit.findViewById(R.id.tv_nickname).performClick();
		((EditText) edit.findViewById(R.id.ed_name)).setText("怀化小李");
		edit.findViewById(R.id.but_name).performClick();
		BackendRule.waitUntil(() -> "操作失败!".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The platform's crop screen answers the crop asked for: the cropped picture is then uploaded as the avatar. */
	private byte[] cropAndUpload(UserInfoEditActivity edit) throws IOException {
		// Takes the crop the editor started, writes a 320 × 320 picture to its output extra, and
		// waits until the user's imgUrl differs. The user must already have an imgUrl, as equals
		// is called on the old value.
		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		byte[] cropped = write(crop.intent.getParcelableExtra("output"), 320);
		String before = user.getString("imgUrl");
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
		BackendRule.waitUntil(() -> !before.equals(user.getString("imgUrl")));
		return cropped;
	}

	private static View popup() {
		// The application's latest popup, which the editor shows for its sex and photo buttons.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** A JPEG picture of that size, written where the uri says. */
	private static byte[] write(Uri file, int size) throws IOException {
		// An all-black RGB square of the given size, encoded as JPEG; the parent dirs are made
		// first, and the bytes are returned to be compared with what was uploaded.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] bytes = jpeg.toByteArray();
		new File(file.getPath()).getParentFile().mkdirs();
		Files.write(new File(file.getPath()).toPath(), bytes);
		return bytes;
	}
}
