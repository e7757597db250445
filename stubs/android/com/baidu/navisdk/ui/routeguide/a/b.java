// Stand-in for a class of the Baidu navigation SDK (com.baidu.navisdk.ui.routeguide.a.b, an
// obfuscated name): the route's picked points. Plain stand-in: a(point) keeps the via point,
// b(point) the end point.
package com.baidu.navisdk.ui.routeguide.a;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class b {

    private static b instance;

    private GeoPoint viaPoint;
    private GeoPoint endPoint;

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    public void a(GeoPoint point) {
        viaPoint = point;
    }

    public void b(GeoPoint point) {
        endPoint = point;
    }
}
