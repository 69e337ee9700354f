package com.caldanor.icity.ihuaihua.main.life.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;
import com.caldanor.icity.ihuaihua.main.common.MainActivity;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LifeDetailActivityTest {
	private static final String PAGE = "http://station.portal.example/huaihua/service/app/life/lifeDetails.html?id=8";

	@Rule
	public final BackendRule backend = new BackendRule();

	private LifeDetailActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeDetailActivity.class)
				.putExtra("url", PAGE).putExtra("name", "城市随手拍");
		return Robolectric.buildActivity(LifeDetailActivity.class, intent).setup().get();
	}

	/** The page has loaded: the web view tells its client so, as a browser engine does. */
	private static JSONObject pageFinished(LifeDetailActivity activity, String url) {
		WebView web = activity.findViewById(R.id.life_detail_webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		String script = shadowOf(web).getLastLoadedUrl();
		assertTrue(script, script.startsWith("javascript:bridgeToWeb('"));
		return JSON.parseObject(script.substring(24, script.length() - 2));
	}

	private static LifeDetailActivity.getPictureJsInterface bridge(LifeDetailActivity activity) {
		return (LifeDetailActivity.getPictureJsInterface) shadowOf((WebView) activity.findViewById(R.id.life_detail_webview))
				.getJavascriptInterface("ICYbridge");
	}

	@Test
	public void aServicePageGetsTheTokenAndAfterItsLoginRequestThePhone() {
		String guest = backend.guest();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_page_life).performClick();
		BackendRule.waitUntil(() -> Screens.text(main.getWindow().getDecorView(), "城市随手拍") != null);
		Screens.tap(main.getWindow().getDecorView(), "城市随手拍");
		LifeDetailActivity activity = Robolectric.buildActivity(LifeDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView web = activity.findViewById(R.id.life_detail_webview);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		JSONObject sent = pageFinished(activity, PAGE);
		assertEquals(guest, sent.getString("token"));
		assertEquals("", sent.getString("phone"));

		bridge(activity).bridgeToNative("{\"type\":\"login\"}");
		ShadowActivity.IntentForResult forLogin = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(106, forLogin.requestCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
		login.findViewById(R.id.but_login_code).performClick();
		BackendRule.waitUntil(() -> backend.store().find("codes", "13800000001") != null);
		((EditText) login.findViewById(R.id.et_login_code)).setText(backend.store().find("codes", "13800000001").getString("code"));
		login.findViewById(R.id.but_login).performClick();
		BackendRule.waitUntil(login::isFinishing);
		shadowOf(activity).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), null);

		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		sent = pageFinished(activity, PAGE);
		assertEquals("13800000001", sent.getString("phone"));
		assertEquals("1", String.valueOf(backend.store().user(sent.getString("token")).get("id")));
	}

	@Test
	public void pagesOfAnotherHostGetNoToken() {
		backend.guest();
		LifeDetailActivity activity = open();
		WebView web = activity.findViewById(R.id.life_detail_webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://elsewhere.example/page.html");
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aLoggedInUserIsNotSentToLogInAgain() {
		backend.loginUser("13800000001");
		LifeDetailActivity activity = open();
		bridge(activity).bridgeToNative("{\"type\":\"login\"}");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aPhotoTakenForThePageIsCroppedAndHandedToIt() throws IOException {
		backend.guest();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(Media.class).create("media");
		LifeDetailActivity activity = open();
		bridge(activity).getCam();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		writePicture(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		writePicture(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

		String script = shadowOf((WebView) activity.findViewById(R.id.life_detail_webview)).getLastLoadedUrl();
		assertTrue(script, script.matches("javascript:sendData\\('data:image/png;base64,[A-Za-z0-9+/=]+'\\)"));
	}

	@Test
	public void aPickedPictureIsCroppedForThePage() {
		backend.guest();
		LifeDetailActivity activity = open();
		bridge(activity).getPhoto();
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		Uri picked = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg"));
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
	}

	@Test
	public void aCancelledShotOpensNoCrop() {
		backend.guest();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(Media.class).create("media");
		LifeDetailActivity activity = open();
		bridge(activity).getCam();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	/** The device's media store as far as the platform asks it: a file handed to the camera is scanned in as it is. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void writePicture(Uri file) throws IOException {
		new File(file.getPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file.getPath())) {
			Bitmap.createBitmap(70, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
