package com.almetor.platform.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.almetor.platform.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PreferenceUtilTest {

	/** StartActivity: false on the first launch (guide shown, then setRun), true on every later launch. */
	@Test
	public void firstLaunchReadsFalseThenTrueAfterSetRun() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(PreferenceUtil.isFirstRun(context));
		assertFalse(PreferenceUtil.isFirstRun(context));
		PreferenceUtil.setRun(context);
		assertTrue(PreferenceUtil.isFirstRun(context));
	}
}
