/*
 * Tests the life detail screen, a WebView that talks to its page through the ICYbridge JavaScript
 * interface. open starts the screen on a service page and reports the page as started.
 * pageFinished reports the load as finished and decodes the bridgeToWeb script the activity then
 * injects. The tests cover the token and phone sent to the page, login through the page, refusal
 * on another host, and the camera and gallery flows that crop a picture and hand it back to the
 * page.
 */
package com.caldanor.icity.ihuaihua.main.life.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.MediaScanner;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LifeDetailActivityTest {
	/**
	 * This page is on the host that receives the token; the other-host test compares against it.
	 */
	private static final String PAGE = "http://station.portal.example/huaihua/service/app/life/lifeDetails.html?id=8";

	@Rule
	public final BackendRule backend = new BackendRule();

	private LifeDetailActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeDetailActivity.class)
				.putExtra("url", PAGE).putExtra("name", "城市随手拍");
		LifeDetailActivity activity = Robolectric.buildActivity(LifeDetailActivity.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.life_detail_webview);
		// Reporting the start tells the activity which URL is loading, which it checks when the
		// load finishes.
		shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null); // the page starts loading, as a browser engine reports it
		return activity;
	}

	/** The page has loaded: the web view tells its client so, as a browser engine does. */
	private static JSONObject pageFinished(LifeDetailActivity activity, String url) {
		WebView web = activity.findViewById(R.id.life_detail_webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		String script = shadowOf(web).getLastLoadedUrl();
		// After a page finishes, the activity answers by loading a javascript: URL that calls
		// bridgeToWeb with a JSON argument.
		assertTrue(script, script.startsWith("javascript:bridgeToWeb('"));
		// The prefix "javascript:bridgeToWeb('" is 24 characters and the trailing "')" is 2, so
		// what is left between them is the JSON object.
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
		// The screen is started from the intent the "城市随手拍" cell produced, so the URL checked next
		// is the one the life tab sends.
		LifeDetailActivity activity = Robolectric.buildActivity(LifeDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView web = activity.findViewById(R.id.life_detail_webview);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		JSONObject sent = pageFinished(activity, PAGE);
		assertEquals(guest, sent.getString("token"));
		// A guest gets a token but an empty phone.
		assertEquals("", sent.getString("phone"));

		bridge(activity).bridgeToNative("{\"type\":\"login\"}");
		ShadowActivity.IntentForResult forLogin = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(106, forLogin.requestCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
		backend.logIn(login, "13800000001");
		shadowOf(activity).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), null);

		// After the login result, the screen reloads the same page, so the next finish sends the
		// logged-in phone and a token the store maps to user 1.
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		sent = pageFinished(activity, PAGE);
		assertEquals("13800000001", sent.getString("phone"));
		assertEquals("1", String.valueOf(backend.store().user(sent.getString("token")).get("id")));
	}

	@Test
	public void pagesOfAnotherHostGetNoTokenNorCameraNorGallery() {
		backend.guest();
		MediaScanner.mount();
		LifeDetailActivity activity = open();
		WebView web = activity.findViewById(R.id.life_detail_webview);
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/page.html", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://elsewhere.example/page.html");
		// For a page on another host, no bridgeToWeb script is injected, so the last URL loaded is
		// still PAGE, and the camera and gallery calls start nothing.
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		bridge(activity).getCam();
		bridge(activity).getPhoto();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void aLoggedInUserIsNotSentToLogInAgain() {
		backend.loginUser("13800000001");
		LifeDetailActivity activity = open();
		bridge(activity).bridgeToNative("{\"type\":\"login\"}");
		// A logged-in user's login request starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aPhotoTakenForThePageIsCroppedAndHandedToIt() throws IOException {
		backend.guest();
		MediaScanner.mount();
		LifeDetailActivity activity = open();
		bridge(activity).getCam();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A small JPEG is written where the camera was told to save its picture, so the crop has a
		// file to work on.
		writePicture(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop's input is the camera's own output URI.
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		writePicture(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

		String script = shadowOf((WebView) activity.findViewById(R.id.life_detail_webview)).getLastLoadedUrl();
		// The cropped picture reaches the page as a base64 PNG data URI passed to sendData.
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
		// The gallery's returned URI becomes the crop input as given; the file is not read for
		// this check.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
	}

	@Test
	public void aCancelledShotOpensNoCrop() {
		backend.guest();
		MediaScanner.mount();
		LifeDetailActivity activity = open();
		bridge(activity).getCam();
		// A cancelled shot ends the flow, so no crop activity is started.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	private static void writePicture(Uri file) throws IOException {
		// The output's parent directory may not exist yet, so it is created before the file is
		// written.
		new File(file.getPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file.getPath())) {
			Bitmap.createBitmap(70, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
