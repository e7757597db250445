// Stand-in for the Baidu navigation SDK's GeoPoint (com.baidu.nplatform.comapi.basestruct): a
// point in millionths of a degree, longitude first.
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {

    private final int longitudeE6;
    private final int latitudeE6;

    public GeoPoint(int longitudeE6, int latitudeE6) {
        this.longitudeE6 = longitudeE6;
        this.latitudeE6 = latitudeE6;
    }

}
