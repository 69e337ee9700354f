/*
 * Starts the add-app screen directly and hands it the user's own app ids, then waits for the
 * city's apps to load. It checks that each category is shown and that each app cell's marker
 * drawable tells whether that app's id is among the user's own.
 */
package com.caldanor.icity.ihuaihua.main.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddAppActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	@Test
	@Config(qualifiers = "h800dp") // the city's hot apps above the list leave it room for every category
	public void listsTheCitysAppsByCategoryMarkingTheUsersOwn() {
		backend.loginUser("13800000001");
		// The extra carries the ids 1, 4 and 7 as strings, the same list the me tab hands over
		// when its add cell is tapped; 水费缴纳 is then expected marked as added and 电费缴纳 not.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAppActivity.class)
				.putStringArrayListExtra("我的应用", new ArrayList<>(Arrays.asList("1", "4", "7")));
		View screen = MeTab.start(intent).getWindow().getDecorView();
		// One app's text appearing is the sign that the list has loaded; the category checks would
		// fail on a screen still empty.
		BackendRule.waitUntil(() -> Screens.text(screen, "医保查询") != null);
		for (String category : new String[]{"生活缴费", "出行服务", "医疗健康"}) {
			assertNotNull(category, Screens.text(screen, category));
		}
		assertEquals(R.drawable.app_hasadd, marker(screen, "水费缴纳"));
		assertEquals(R.drawable.app_noadd, marker(screen, "电费缴纳"));
		// This app must not be listed at all, so its text is looked up over the whole screen.
		assertNull(Screens.text(screen, "地铁线路"));
	}

	/**
	 * Walks up from the app's text view through its parents until one holds the added_or_not
	 * image, then returns the resource id that image's drawable was made from. The app must be on
	 * screen inside a cell with that image, since a null text or a missing image throws.
	 */
	private static int marker(View screen, String app) {
		View cell = Screens.text(screen, app);
		while (cell.findViewById(R.id.added_or_not) == null) {
			cell = (View) cell.getParent();
		}
		return shadowOf(((ImageView) cell.findViewById(R.id.added_or_not)).getDrawable()).getCreatedFromResId();
	}
}
