// Stand-in for the Baidu navigation SDK's BNMapController (com.baidu.navisdk.comapi.mapcontrol):
// the one navigation map, a renderer stand-in held by a MapController. Its observers are told of
// single taps on the map surface, and screen points map to GeoPoints by the MapController's flat
// projection.
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;

public class BNMapController {

    private static BNMapController instance;

    private final MapController mapController = new MapController();

    public static synchronized BNMapController getInstance() {
        if (instance == null) {
            instance = new BNMapController();
        }
        return instance;
    }

    public MapController getMapController() {
        return mapController;
    }

    public void addObserver(BNMapObserver observer) {
        mapController.addObserver(observer);
    }

    public void deleteObserver(BNMapObserver observer) {
        mapController.deleteObserver(observer);
    }

    public GeoPoint getGeoPosByScreenPos(int x, int y) {
        return mapController.geoPointAt(x, y);
    }
}
