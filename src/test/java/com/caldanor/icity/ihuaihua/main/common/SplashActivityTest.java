/*
 * Checks that SplashActivity shows its failure toast and then finishes when no token can be
 * obtained. The test points HTTPS at proxy port 1 so requests fail, and moves the main looper past
 * the 3.5 s fade-in. It then waits for the activity to finish before reading the latest toast.
 */
package com.caldanor.icity.ihuaihua.main.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caldanor.icity.ihuaihua.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	@Test
	public void noTokenFromTheBackendClosesTheSplashAfterItsToast() {
		System.setProperty("https.proxyPort", "1"); // the backend can't be reached
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)); // the fade-in
		BackendRule.waitUntil(splash::isFinishing);
		assertEquals("获取token失败!", ShadowToast.getTextOfLatestToast());
	}
}
