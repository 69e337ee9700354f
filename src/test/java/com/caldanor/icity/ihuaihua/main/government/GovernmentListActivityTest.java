/*
 * Checks the government guide screen, with a category list on the left and the chosen category's
 * guides on the right, both filled from the backend store. The first test follows one guide from
 * the list into its detail web page and, through the page's script bridge, into a service hall.
 * The second makes sure a late answer for an earlier category does not replace the guides of the
 * category chosen after it.
 */
package com.caldanor.icity.ihuaihua.main.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.Screens;
import com.caldanor.icity.ihuaihua.main.common.DetailActivity;
import com.caldanor.icity.ihuaihua.main.government.bean.GovItemBean;
import com.caldanor.icity.ihuaihua.main.government.bean.GovListBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GovernmentListActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * Right-hand rows are GovListBean items, and their name is the guide title.
	 */
	private static String guide(ListView right, int row) {
		return ((GovListBean) right.getAdapter().getItem(row)).getName();
	}

	@Test
	public void guidesComeByCategoryAndOneOpensItsPageWithItsHalls() throws Exception {
		backend.guest();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovernmentListActivity.class)
				.putExtra("finsh", "gov").putExtra("EXTRA_GOV_CATAGORY", "社会保障");
		GovernmentListActivity list = Robolectric.buildActivity(GovernmentListActivity.class, intent).setup().get();
		ListView left = list.findViewById(R.id.lv_gov_list_left);
		ListView right = list.findViewById(R.id.lv_gov_list_right);
		// The category extra preselects its entry: seven categories load, row 2 is checked and the
		// right list shows its 2 guides, while row 0 is the all-guides entry.
		BackendRule.waitUntil(() -> left.getAdapter().getCount() == 7 && right.getAdapter().getCount() == 2);
		assertEquals("全部", ((GovItemBean) left.getAdapter().getItem(0)).getName());
		assertEquals(2, left.getCheckedItemPosition());
		assertEquals("失业保险金申领", guide(right, 0));

		// Choosing row 0 shows all 10 guides, and the same guide now sits at row 3.
		shadowOf(left).performItemClick(0);
		BackendRule.waitUntil(() -> right.getAdapter().getCount() == 10);
		assertEquals("失业保险金申领", guide(right, 3));
		// The tap is made on a row view built by getView instead of an item click on the list; the
		// guide at row 3 has id "4".
		right.getAdapter().getView(3, null, right).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("4", open.getStringExtra("id"));

		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
		// A non-null tag on the favourite button marks the detail as loaded.
		BackendRule.waitUntil(() -> detail.findViewById(R.id.detail_collection).getTag() != null);
		WebView page = detail.findViewById(R.id.detail_webview);
		// The loaded URL carries guide id 4 followed by the user's latitude.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://portal.example/huaihua/service/app/gov/govDetails.html?id=4&lat="));
		// the page's link to a hall where the guide is handled: javascript:Control.getDetail('3')
		Object control = shadowOf(page).getJavascriptInterface("Control");
		// The page's hall link is replayed by calling getDetail("3") on the registered Control
		// object through reflection; setAccessible lets the call through even if its class is not
		// public.
		java.lang.reflect.Method getDetail = control.getClass().getMethod("getDetail", String.class);
		getDetail.setAccessible(true);
		getDetail.invoke(control, "3");
		// The hall detail opened by that call shows hall 3's title and phone.
		HallDetailActivity hall = Robolectric.buildActivity(HallDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		BackendRule.waitUntil(() -> "鹤城区社保服务大厅".equals(((TextView) hall.findViewById(R.id.hall_detail_title)).getText().toString()));
		assertEquals("0745-2236677", ((TextView) hall.findViewById(R.id.hall_detail_phone)).getText().toString());
	}

	@Test
	public void aListThatComesAfterAnotherCategoryIsChosenStaysWithItsOwn() {
		backend.guest();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovernmentListActivity.class).putExtra("EXTRA_GOV_CATAGORY", "社会保障");
		GovernmentListActivity list = Robolectric.buildActivity(GovernmentListActivity.class, intent).setup().get();
		ListView left = list.findViewById(R.id.lv_gov_list_left);
		ListView right = list.findViewById(R.id.lv_gov_list_right);
		BackendRule.waitUntil(() -> left.getAdapter().getCount() == 7 && right.getAdapter().getCount() == 2);
		// Row 0 and then row 2 are chosen while this thread holds the store's monitor, so both
		// answers are let through only after the block ends.
		synchronized (backend.store()) {
			shadowOf(left).performItemClick(0);
			Screens.settle();
			shadowOf(left).performItemClick(2);
		}
		Screens.settle();
		// The right list must still show row 2's 2 guides, not the 10 from the earlier choice.
		assertEquals(2, right.getAdapter().getCount());
		shadowOf(left).performItemClick(0);
		// The 10 guides are checked straight after the tap, with no wait.
		assertEquals(10, right.getAdapter().getCount());
	}
}
