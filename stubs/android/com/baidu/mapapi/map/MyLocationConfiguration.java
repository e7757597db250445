// Stand-in for the Baidu map SDK's MyLocationConfiguration (com.baidu.mapapi.map): only its mode
// enum is used by the app.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }
}
