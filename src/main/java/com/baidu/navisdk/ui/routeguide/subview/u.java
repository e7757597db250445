/*
 * Shows a point-picking layer over the map during route guidance. The constructor inflates the
 * layout into the container, adds the view of widget f and wires the back and confirm buttons.
 * While the layer is shown, observer k turns a single map tap into a geographic point and passes
 * it to f, with a label chosen by RGCacheStatus.sPickPointType. Flag e records that a tap
 * happened. Confirming reads the point back from f and routes it as an end point (type 2) or a via
 * point (type 1), while c() removes the layout and unregisters k.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.a.a;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * 地图选点
 */
public class u extends h implements View.OnClickListener {

    /**
     * Receives both the inflated layout and f's view; every view lookup in the constructor
     * searches it.
     */
    private ViewGroup c_3;
    private View d;
    private com.baidu.navisdk.ui.routeguide.subview.widget.b f;

    private RelativeLayout i;
    private TextView j;
    private ImageButton g;
    private ImageButton h;
    private boolean e = false;
    
    private Activity b_4;

    /**
     * The layout must be added to c_3 before the findViewById calls below, since they search c_3
     * and would return null if d were not yet attached.
     */
    public u(Activity activity, ViewGroup container, b listener) {
        this.b_4 = activity;
        a_4 = listener;
        this.c_3 = container;
        d = JarUtils.inflate(activity, R.layout.nsdk_layout_rg_selectpt_view, null);
        this.c_3.addView(d);

        // f is set up with false and the map controller before its view is added to the container.
        f = new com.baidu.navisdk.ui.routeguide.subview.widget.b(activity);
        f.a(false);
        f.a(BNMapController.getInstance().getMapController());
        this.c_3.addView(f.d());
        
        i = (RelativeLayout) this.c_3.findViewById(R.id.pickpoint_title_layout);
        j = (TextView) this.c_3.findViewById(R.id.pickpoint_title_tv);
        g = (ImageButton) this.c_3.findViewById(R.id.btn_pickpoint_back);
        g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f();
            }
        });
        
        h = (ImageButton) this.c_3.findViewById(R.id.btn_confirm_pickpoint);
        h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g();
            }
        });
        
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Registers k here, so map taps reach a(MotionEvent) from the first show onward; k is only
     * deleted in c().
     */
    @Override
    protected void d() {
        super.d();
        BNMapController.getInstance().addObserver(k);
        if (d != null) {
            d.setVisibility(View.VISIBLE);
        }
        a.b().b(4);
    }

    @Override
    protected void e() {
        super.e();
        if (d != null) {
            d.setVisibility(View.INVISIBLE);
        }
        a.b().b(3);
    }

    /**
     * Clearing d after removal makes the null checks in d() and e() skip visibility changes on any
     * later call.
     */
    public void c() {
        if (this.c_3 != null && d != null) {
            this.c_3.removeView(d);
            d = null;
        }
        BNMapController.getInstance().deleteObserver(k);
    }

    /**
     * A field initializer, so k exists before the constructor body runs; single taps are forwarded
     * to a(MotionEvent) and reported as true.
     */
    private BNMapObserver k = new BNMapObserver() {
        @Override
        public boolean onSingleTapMapObserver(MotionEvent e) {
            u.this.a(e);
            return true;
        }
    };
    
    /**
     * Returns early if any title or button view is missing. Otherwise it sets the title colour
     * (opaque dark grey by day, light grey-blue by night) and swaps day or night drawables on both
     * buttons and the title bar.
     */
    public void a(boolean isDayMode) {
		if (g == null || h == null ||
				i == null || j == null) {
			return;
		}
        
		j.setTextColor(isDayMode ? 0xFF333333 : 0xFFB2BDC1);
		g.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDayMode ? R.drawable.nsdk_drawable_common_bg_prj_card_selector 
						: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		g.setImageDrawable(JarUtils.getResources().getDrawable(
				isDayMode ? R.drawable.nsdk_drawable_common_ic_map_back 
						: R.drawable.nsdk_drawable_common_ic_map_back_night));
		h.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDayMode ? R.drawable.nsdk_drawable_common_bg_prj_card_selector 
						: R.drawable.nsdk_drawable_common_bg_prj_card_night));

		i.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDayMode ? R.drawable.nsdk_drawable_common_bg_prj_card_selector 
						: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		
	}
    
    /**
     * Screen coordinates are truncated to int before conversion, e.g. a tap at 120.7 becomes pixel
     * 120.
     */
    private void a(MotionEvent event) {
        LogUtil.e("RouteGuide", "handleSingleClick START");
        int x = (int) event.getX();
        int y = (int) event.getY();
        
        GeoPoint pt = BNMapController.getInstance().getGeoPosByScreenPos(x, y);
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        // The model is cast and dereferenced without a null check, so the model must already be
        // registered under "RoutePlanModel".
        routePlanModel.getPointSelectNode().setFrom(4);
        // Default label; type 1 switches to the via-point string and type 2 to the end-point
        // string.
        String poiName = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
        if (RGCacheStatus.sPickPointType == 1) {
        	poiName = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
        } else if (RGCacheStatus.sPickPointType == 2) {
        	poiName = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
        }
        
        if (f != null) {
        	f.a(pt, poiName, null, 0, true, null);
        }
        // Once set, e stays true, because nothing in this class resets it.
        e = true;
    }

    /**
     * Does nothing unless f exists and f.b() is true. f.c() is called before f.a() supplies the
     * point, and types other than 1 and 2 send nothing.
     */
    final void g() {
        LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
        if (f == null || !f.b()) {
            return;
        }
        f.c();
        GeoPoint pt = f.a();
        switch (RGCacheStatus.sPickPointType) {
            case 2:
                com.baidu.navisdk.ui.routeguide.a.b.a().b(pt);
                LogUtil.e("RouteGuide", "PICK_END_POINT ");
                break;
            case 1:
                com.baidu.navisdk.ui.routeguide.a.b.a().a(pt);
                LogUtil.e("RouteGuide", "PICK_VIA_POINT");
                break;
            default:
                break;
        }
    }
    
    /**
     * Confirms only if at least one map tap has gone through a(MotionEvent).
     */
    final void h() {
        if (e) {
            g();
        }
    }

    /**
     * Back: sends a fixed event string to the route-guide state machine, runs two calls on the c
     * singleton, then calls f.c() when f.b() is true.
     */
    public void f() {
        RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
        com.baidu.navisdk.ui.routeguide.a.c.a().l();
        com.baidu.navisdk.ui.routeguide.a.c.a().m();
        if (f != null && f.b()) {
            f.c();
        }
    }
}
