package com.caldanor.icity.ihuaihua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

import com.caldanor.icity.ihuaihua.base.utils.PDUtils;
import com.caldanor.icity.ihuaihua.main.user.LoginActivity;

/**
 * Starts the backend stand-in with a fresh store on a free port for each test and points the JVM's proxy ports at it
 * (surefire sets the proxy hosts and the trust store), and forgets the app's progress dialog: {@code @Rule public final BackendRule backend = new BackendRule();}
 */
public class BackendRule extends ExternalResource {
	private BackendServer server;

	@Override
	protected void before() throws Throwable {
		// the app's one progress dialog would outlive an earlier test's screens
		ReflectionHelpers.setStaticField(PDUtils.class, "instance", null);
		server = new BackendServer();
		String port = String.valueOf(server.start(0));
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyPort", port);
	}

	@Override
	protected void after() {
		try {
			server.stop();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public Store store() {
		return server.store();
	}

	/** Logs the seeded (or a new) user with this phone in and keeps the token in the app's prefs as login does. */
	public String loginUser(String phone) {
		String token = store().loginToken(phone);
		keepToken(token).putString("login_type", "phone").putString("phone", phone).commit();
		return token;
	}

	/** Logs in on the login screen with this phone and the code the backend sent it, and waits until the screen is done. */
	public void logIn(LoginActivity login, String phone) {
		((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
		login.findViewById(R.id.but_login_code).performClick();
		waitUntil(() -> store().find("codes", phone) != null);
		((EditText) login.findViewById(R.id.et_login_code)).setText(store().find("codes", phone).getString("code"));
		login.findViewById(R.id.but_login).performClick();
		waitUntil(login::isFinishing);
	}

	/** Keeps a new guest token in the app's prefs as SplashActivity does. */
	public String guest() {
		String token = store().guestToken();
		keepToken(token).commit();
		return token;
	}

	private SharedPreferences.Editor keepToken(String token) {
		String scope = store().token(token).getString("scope");
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("accessToken", token)
				.putBoolean("isLogin", !"guest".equals(scope))
				.putString("scope", scope)
				.putLong("access_token_expires_time", Store.TOKEN_SECONDS);
	}

	/** Runs the main looper's due tasks until the condition holds; fails after 10 s (real time). */
	public static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not met within 10 s");
	}
}
