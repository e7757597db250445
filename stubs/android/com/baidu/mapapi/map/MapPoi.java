// Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map): a labelled place on the map.
// The renderer stand-in draws no places, so none is ever handed out.
package com.baidu.mapapi.map;

public class MapPoi {
}
