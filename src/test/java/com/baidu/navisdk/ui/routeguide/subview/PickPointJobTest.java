/*
 * Builds u inside the container of a bare activity, with RGCacheStatus.sPickPointType set to 2,
 * and calls d. It then lays out the container's second child at 400 by 600 and taps its centre.
 * After the confirm button is clicked, the endPoint field of the object that a.b.a() returns is
 * read by reflection and must be non-null. After c the container must be back to one child.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.almetor.platform.JobCase;
import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The navigation's pick-a-point sub-view: a tap on the map places the point, the tick sets it as the route's end. */
public class PickPointJobTest extends JobCase {

	/**
	 * Sends a down and an up at the same point 50 ms apart, then idles the main looper for 500 ms
	 * so that work posted with a delay up to then also runs.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aTappedPointBecomesTheEndPoint() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(screen);
		screen.setContentView(container);
		RGCacheStatus.sPickPointType = 2;
		u pick = new u(screen, container, null);
		pick.d();
		View map = container.getChildAt(1);
		// Gives the view bounds, so the tap at (200, 300), its centre, lands inside it.
		map.layout(0, 0, 400, 600);
		tap(map, 200, 300);
		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
		// The field is read by reflection with access checks turned off.
		Field end = com.baidu.navisdk.ui.routeguide.a.b.class.getDeclaredField("endPoint");
		end.setAccessible(true);
		GeoPoint point = (GeoPoint) end.get(com.baidu.navisdk.ui.routeguide.a.b.a());
		assertNotNull("the end point is set", point);
		pick.c();
		assertEquals(1, container.getChildCount());
	}
}
