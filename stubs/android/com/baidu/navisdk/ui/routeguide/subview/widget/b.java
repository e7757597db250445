// Stand-in for a class of the Baidu navigation SDK (com.baidu.navisdk.ui.routeguide.subview.widget.b,
// an obfuscated name): the pick-point widget. Its view (d()) is the map surface of the
// MapController it is given (its single taps go to the map's observers) with a label for the
// picked point; a(point, name, ...) shows the point, b() tells whether one shows, c() hides it and
// a() returns it.
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;

public class b {

    private final FrameLayout view;
    private final TextView label;
    private MapController mapController;
    private GeoPoint point;
    private boolean shown;

    public b(Activity activity) {
        view = new FrameLayout(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        label = new TextView(activity);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        label.setPadding(16, 8, 16, 8);
        view.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final GestureDetector taps = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mapController != null && mapController.singleTap(e);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return taps.onTouchEvent(event);
            }
        });
        a(false);
    }

    /** Shows or hides the picked point's label. */
    public void a(boolean show) {
        shown = show;
        label.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void a(MapController mapController) {
        this.mapController = mapController;
        mapController.setSurface(view);
    }

    public View d() {
        return view;
    }

    public void a(GeoPoint point, String name, String detail, int iconId, boolean show, Bundle extra) {
        this.point = point;
        label.setText(detail == null ? name : name + "\n" + detail);
        a(show);
    }

    public boolean b() {
        return shown;
    }

    public void c() {
        a(false);
    }

    public GeoPoint a() {
        return point;
    }
}
