package com.caldanor.icity.ihuaihua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, not a test (surefire runs it only by name, from ./start): runs the app on Robolectric as Android
 * would, against the backend stand-in that ./start runs as its own process. The manifest's application class is
 * created first (by Robolectric), the manifest's permissions are granted as an installer does, the device gets a
 * place (Huaihua), then the MAIN/LAUNCHER activity starts; the app's time runs in frames, and for each screen that
 * comes up its activity and the texts it shows are printed. It ends by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private static final int FRAME_MS = 50;
	private static final int SETTLE_FRAMES = 120;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Location place = new Location(LocationManager.GPS_PROVIDER);
		place.setLatitude(27.5501);
		place.setLongitude(109.9985);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, place);

		Intent next = pm.getLaunchIntentForPackage(app.getPackageName());
		List<Activity> screens = new ArrayList<>();
		while (next != null) {
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			screens.add(screen);
			next = null;
			for (int frame = 0; frame < SETTLE_FRAMES && next == null; frame++) {
				frame(screen);
				next = shadowOf(app).getNextStartedActivity();
				if (next != null && next.getComponent() == null) {
					System.out.println("(" + screen.getClass().getSimpleName() + " asks for " + next + ": nothing here answers it)");
					next = null;
				}
			}
			System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
			System.out.println("   " + String.join(" | ", texts(screen.getWindow().getDecorView(), new ArrayList<>())));
		}
	}

	/** One frame: the views are drawn (so that view animations advance), then the main looper runs what is due. */
	private static void frame(Activity screen) throws InterruptedException {
		View root = screen.getWindow().getDecorView();
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		Thread.sleep(FRAME_MS);
	}

	private static List<String> texts(View view, List<String> texts) {
		if (!view.isShown()) {
			return texts;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.toString().trim().length() > 0) {
				texts.add(text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
		return texts;
	}
}
