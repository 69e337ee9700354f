/*
 * Checks the business-progress screen as it is reached from the government tab. A phone number is
 * typed into the tab's box and sent with its button, and the started intent builds
 * GovernmentProgressActivity. One test reads the rows and step views for a known number; the other
 * checks the empty state for an unknown one.
 */
package com.caldanor.icity.ihuaihua.main.government;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.caldanor.icity.ihuaihua.Screens.textOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.caldanor.icity.ihuaihua.BackendRule;
import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.main.common.MainActivity;
import com.caldanor.icity.ihuaihua.main.government.fragment.HomePageGovFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GovernmentProgressActivityTest {
	@Rule
	public final BackendRule backend = new BackendRule();

	/** The progress screen as the government tab's box opens it for the number. */
	private GovernmentProgressActivity query(String phone) {
		// HomePageGovFragmentTest.open gives a MainActivity on the government tab; the number is
		// typed, the button tapped, and the next started intent opens the progress screen.
		MainActivity main = HomePageGovFragmentTest.open(backend);
		((EditText) main.findViewById(R.id.home_page_frgm_gov_progress_et)).setText(phone);
		main.findViewById(R.id.home_page_frgm_gov_progress_btn).performClick();
		return Robolectric.buildActivity(GovernmentProgressActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void showsTheBusinessItemsOfThatNumberWithTheirSteps() {
		GovernmentProgressActivity progress = query("13800000001");
		ListView items = progress.findViewById(R.id.lv_gov_progress_query);
		// The known number has 2 items; the first row's view is built from the adapter to read its
		// title, duration and expected finish text.
		BackendRule.waitUntil(() -> items.getAdapter().getCount() == 2);
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("户口迁移（市内）", textOf(row, R.id.tv_gov_progress_title));
		assertEquals("5个工作日", textOf(row, R.id.gov_progress_time));
		assertEquals("预计2024-05-19办结", textOf(row, R.id.tv_gov_finish_time));
		ViewGroup steps = row.findViewById(R.id.gov_progress_people);
		// Each step is a child view of gov_progress_people; the first item has 3, and child 1 is
		// the review step, whose type label ends in ": ".
		assertEquals(3, steps.getChildCount());
		assertEquals("审核: ", textOf(steps.getChildAt(1), R.id.tv_gov_progress_people_type));
		assertEquals("李强", textOf(steps.getChildAt(1), R.id.tv_gov_progress_people_name));
		// With rows present, the no-data view stays hidden.
		assertEquals(View.GONE, progress.findViewById(R.id.progress_no_data).getVisibility());
	}

	@Test
	public void anUnknownNumberShowsTheNoDataView() {
		GovernmentProgressActivity progress = query("13700000000");
		// An unknown number shows the no-data view and leaves the list empty.
		BackendRule.waitUntil(() -> progress.findViewById(R.id.progress_no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) progress.findViewById(R.id.lv_gov_progress_query)).getAdapter().getCount());
	}
}
