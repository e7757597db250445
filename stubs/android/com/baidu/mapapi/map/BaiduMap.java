// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): the state of one MapView
// stand-in (centre, zoom, markers, location dot) and the listeners the app sets. No tiles are
// drawn. A screen point maps to a LatLng by a flat projection around the centre
// (360 / (256 * 2^zoom) degrees per pixel), so a click or long press on the MapView (a real touch,
// or performClick()/performLongClick(), which use the view's centre when no touch came first)
// hands that point to the listener the app set.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    private final MapView view;
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12f;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

    private OnMapStatusChangeListener statusChangeListener;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnMapDoubleClickListener doubleClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            markers.add((MarkerOptions) options);
        }
        view.invalidate();
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /** No info window is ever shown by this stand-in, so there is none to hide. */
    public void hideInfoWindow() {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    private void apply(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        MapStatus status = new MapStatus(target, zoom);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
        view.invalidate();
    }

    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    LatLng pointAt(float x, float y) {
        double dpp = degreesPerPixel();
        return new LatLng(target.latitude - (y - view.getHeight() / 2f) * dpp,
                target.longitude + (x - view.getWidth() / 2f) * dpp);
    }

    float[] screenOf(double latitude, double longitude) {
        double dpp = degreesPerPixel();
        return new float[] {(float) (view.getWidth() / 2f + (longitude - target.longitude) / dpp),
                (float) (view.getHeight() / 2f - (latitude - target.latitude) / dpp)};
    }

    boolean myLocationShown() {
        return myLocationEnabled && myLocationData != null;
    }

    MyLocationData myLocationData() {
        return myLocationData;
    }

    void click(float x, float y) {
        if (clickListener != null) {
            clickListener.onMapClick(pointAt(x, y));
        }
    }

    void doubleClick(float x, float y) {
        if (doubleClickListener != null) {
            doubleClickListener.onMapDoubleClick(pointAt(x, y));
        }
    }

    void longClick(float x, float y) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(pointAt(x, y));
        }
    }

    void release() {
        markers.clear();
        myLocationData = null;
    }

    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {

        void onMapLongClick(LatLng point);
    }

    public interface OnMapDoubleClickListener {

        void onMapDoubleClick(LatLng point);
    }
}
