// Stand-in for the Baidu navigation SDK's RGCacheStatus (com.baidu.navisdk.ui.routeguide.model):
// which point the map pick sets (1 via point, 2 end point, other values a plain pick).
package com.baidu.navisdk.ui.routeguide.model;

public class RGCacheStatus {

    public static int sPickPointType = 0;
}
