// Stand-in for the Baidu navigation SDK's MapController (com.baidu.nplatform.comapi.map): a
// renderer stand-in for the navigation map. It draws nothing; the surface it is given (by the
// pick-point widget) passes its single taps here, and they go to the BNMapObservers. A screen
// point maps to a GeoPoint by a flat projection around the centre of the surface, the centre
// being the device position setting of the location stand-in (stub.location.lat /
// stub.location.lng, default 29.563, 106.551), at about 1.2 m a pixel.
package com.baidu.nplatform.comapi.map;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapController {

    private static final double DEGREES_PER_PIXEL = 360.0 / (256.0 * (1 << 17));

    private final List<BNMapObserver> observers = new CopyOnWriteArrayList<BNMapObserver>();
    private View surface;

    public void addObserver(BNMapObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(BNMapObserver observer) {
        observers.remove(observer);
    }

    /** The view that shows this map; its size gives the centre of the projection. */
    public void setSurface(View surface) {
        this.surface = surface;
    }

    /** A single tap on the surface: each observer is told until one consumes it. */
    public boolean singleTap(MotionEvent e) {
        for (BNMapObserver observer : observers) {
            if (observer.onSingleTapMapObserver(e)) {
                return true;
            }
        }
        return false;
    }

    public GeoPoint geoPointAt(int x, int y) {
        double lat = Double.parseDouble(System.getProperty("stub.location.lat", "29.563"));
        double lng = Double.parseDouble(System.getProperty("stub.location.lng", "106.551"));
        float cx = surface == null ? 0 : surface.getWidth() / 2f;
        float cy = surface == null ? 0 : surface.getHeight() / 2f;
        double pointLat = lat - (y - cy) * DEGREES_PER_PIXEL;
        double pointLng = lng + (x - cx) * DEGREES_PER_PIXEL;
        return new GeoPoint((int) Math.round(pointLng * 1e6), (int) Math.round(pointLat * 1e6));
    }
}
