/*
 * Opens the home screen and switches to the demand tab with p_rb_1. Fragment 0 of
 * HomeActivity.mFragments must then be visible, with its top bar shown and its list using a
 * DemanMyAdapter with zero rows.
 */
package com.almetor.platform.activity.demand;

import android.view.View;
import android.widget.ListView;

import com.almetor.platform.R;
import com.almetor.platform.activity.adapter.DemanMyAdapter;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.provide.SupplyCase;
import com.almetor.platform.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The demand tab, as the code has it: its list with the demand adapter and no rows (nothing feeds it). */
public class DemandJobTest extends SupplyCase {

	@Test
	public void theDemandTabShowsItsEmptyList() {
		PreferenceUtil.setRun(RuntimeEnvironment.getApplication());
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.p_rb_1);
		DemandFragment tab = (DemandFragment) HomeActivity.mFragments[0];
		assertTrue(tab.isVisible());
		// Fragment 2 is the shops tab, which the other tests use straight after start, so its
		// being hidden shows that the switch took place.
		assertTrue(HomeActivity.mFragments[2].isHidden());
		assertEquals(View.VISIBLE, in(tab, R.id.home_top).getVisibility());
		ListView list = (ListView) in(tab, R.id.fragment_base_listview);
		assertTrue(list.getAdapter() instanceof DemanMyAdapter);
		assertEquals(0, list.getAdapter().getCount());
	}
}
