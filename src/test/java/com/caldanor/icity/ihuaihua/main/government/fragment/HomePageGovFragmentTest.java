/*
 * Tests the government tab of the main screen. open starts MainActivity as a guest and waits for
 * the guide grid to fill, and tap clicks a grid cell and returns the intent that click started.
 * The tests check where the guide cells, the four lobby cells and the search box lead. They also
 * check that the city picker changes the tab's city, saves its code and reloads the guides, and
 * that the progress box accepts only a mobile number. open is public and static so that other test
 * classes can reach the same starting screen.
 */
package com.caldanor.icity.ihuaihua.main.government.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.common.MainActivity;
import com.caldanor.icity.ihuaihua.main.common.SearchActivity;
import com.caldanor.icity.ihuaihua.main.government.GovConsultPageFragmentActivity;
import com.caldanor.icity.ihuaihua.main.government.GovernmentListActivity;
import com.caldanor.icity.ihuaihua.main.government.GovernmentProgressActivity;
import com.caldanor.icity.ihuaihua.main.government.OnlineComplainActivity;
import com.caldanor.icity.ihuaihua.main.government.govfind.GovFindActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageGovFragmentTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/** The app's main screen on its default tab, the city's guide categories loaded. */
	public static MainActivity open(BackendRule backend) {
		backend.guest();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView guides = main.findViewById(R.id.home_page_frgm_gov_guides);
		// The guides load asynchronously; the default city has six categories, so a count of 6
		// means loading is done.
		BackendRule.waitUntil(() -> guides.getCount() == 6);
		return main;
	}

	private static Intent tap(MainActivity main, int grid, int cell) {
		GridView view = main.findViewById(grid);
		// Passing a null convertView makes the adapter build a fresh cell with its click listener,
		// so the click runs the code's own handler without any layout or scrolling.
		view.getAdapter().getView(cell, null, view).performClick();
		// getNextStartedActivity removes the intent it returns, so each tap reads only the
		// activity it started itself.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theServiceGridsAndTheSearchBoxLeadWhereTheCodeSends() {
		MainActivity main = open(backend);
		Intent guides = tap(main, R.id.home_page_frgm_gov_guides, 1);
		assertEquals(GovernmentListActivity.class.getName(), guides.getComponent().getClassName());
		assertEquals("社会保障", guides.getStringExtra("EXTRA_GOV_CATAGORY"));
		assertEquals(GovConsultPageFragmentActivity.class.getName(), tap(main, R.id.home_page_frgm_gov_lobby, 0).getComponent().getClassName());
		assertEquals(OnlineComplainActivity.class.getName(), tap(main, R.id.home_page_frgm_gov_lobby, 1).getComponent().getClassName());
		assertEquals(GovFindActivity.class.getName(), tap(main, R.id.home_page_frgm_gov_lobby, 2).getComponent().getClassName());
		// CALL_PHONE is granted before the hotline cell is tapped, so a missing permission cannot
		// keep the dial intent from being started.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Intent hotline = tap(main, R.id.home_page_frgm_gov_lobby, 3);
		assertEquals(Intent.ACTION_DIAL, hotline.getAction());
		assertEquals("tel:12345", hotline.getDataString());

		main.findViewById(R.id.main_search_tv).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("gov", search.getStringExtra("type"));
	}

	@Test
	public void theCityPickerSwitchesTheTabToTheChosenCity() {
		MainActivity main = open(backend);
		TextView city = main.findViewById(R.id.tv_fragment_topbar_left);
		city.performClick();
		ExpandableListView cities = main.findViewById(R.id.home_page_gov_city_list);
		// The city list fills from the backend and becomes visible only afterwards, so it is
		// polled rather than read straight after the click.
		BackendRule.waitUntil(() -> cities.getVisibility() == View.VISIBLE);
		// Child 0 of group 0 is a grid of cities, and its cell 1 is the one picked next.
		GridView open = cities.getExpandableListAdapter().getChildView(0, 0, true, null, cities).findViewById(R.id.expand_city_item);
		open.getAdapter().getView(1, null, open).performClick();

		assertEquals("长沙", city.getText().toString());
		assertEquals(View.GONE, cities.getVisibility());
		// The chosen city's code is saved under "city" in the userInfo preferences. The life tab
		// test relies on this to carry the choice between tabs.
		assertEquals("430100", main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("city", ""));
		GridView guides = main.findViewById(R.id.home_page_frgm_gov_guides);
		// The new city has three guide categories, so the count dropping from 6 to 3 shows that
		// the guides were reloaded for it.
		BackendRule.waitUntil(() -> guides.getCount() == 3);
	}

	@Test
	public void theProgressBoxTakesOnlyAMobileNumber() {
		MainActivity main = open(backend);
		((EditText) main.findViewById(R.id.home_page_frgm_gov_progress_et)).setText("0745-2712345");
		main.findViewById(R.id.home_page_frgm_gov_progress_btn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		((EditText) main.findViewById(R.id.home_page_frgm_gov_progress_et)).setText("13800000001");
		main.findViewById(R.id.home_page_frgm_gov_progress_btn).performClick();
		Intent progress = shadowOf(main).getNextStartedActivity();
		assertEquals(GovernmentProgressActivity.class.getName(), progress.getComponent().getClassName());
		// The number typed is handed on unchanged as the progressNumber extra.
		assertEquals("13800000001", progress.getStringExtra("progressNumber"));
	}
}
