// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a renderer stand-in. A plain
// View (inflatable from XML) that owns a BaiduMap stand-in and draws only a plain background, the
// markers (red dots) and the location dot (blue). A click or long press on it (a real touch, or
// performClick()/performLongClick(), which take the view's centre when no touch came first) hands
// the map point under it to the listeners set on getMap(); two clicks within the double-tap
// timeout make a double click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = Float.NaN;
    private float touchY = Float.NaN;
    private long lastClickTime;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setClickable(true);
        setLongClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing renders in the background, so there is nothing to pause. */
    public void onPause() {
    }

    /** Nothing renders in the background, so there is nothing to resume. */
    public void onResume() {
    }

    public void onDestroy() {
        map.release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float[] p = takeTouchPoint();
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
            lastClickTime = 0;
            map.doubleClick(p[0], p[1]);
        } else {
            lastClickTime = now;
            map.click(p[0], p[1]);
        }
        return true;
    }

    @Override
    public boolean performLongClick() {
        super.performLongClick();
        float[] p = takeTouchPoint();
        map.longClick(p[0], p[1]);
        return true;
    }

    private float[] takeTouchPoint() {
        float[] p = Float.isNaN(touchX) ? new float[] {getWidth() / 2f, getHeight() / 2f}
                : new float[] {touchX, touchY};
        touchX = Float.NaN;
        touchY = Float.NaN;
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        for (MarkerOptions marker : map.markers) {
            if (marker.position != null) {
                float[] p = map.screenOf(marker.position.latitude, marker.position.longitude);
                canvas.drawCircle(p[0], p[1], 8 * density, paint);
            }
        }
        if (map.myLocationShown()) {
            MyLocationData data = map.myLocationData();
            float[] p = map.screenOf(data.latitude, data.longitude);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p[0], p[1], 6 * density, paint);
        }
    }
}
