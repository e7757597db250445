// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): a device stand-in with
// no positioning of its own. Each start() hands every registered listener one fix, on the main
// thread, taken from Java system properties:
//   stub.location.lat, stub.location.lng   (default 29.563, 106.551)
//   stub.location.city                     (default 重庆市)
//   stub.location.province, stub.location.district, stub.location.street, stub.location.citycode
//   (default 重庆市, 渝中区, 民族路, 132 while the city is the default one; otherwise unset)
// A fix carries its address only when the option asked for it (setIsNeedAddress(true)).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final String DEFAULT_CITY = "重庆市";

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        final BDLocation fix = makeFix(option.needAddress);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static BDLocation makeFix(boolean withAddress) {
        double lat = Double.parseDouble(System.getProperty("stub.location.lat", "29.563"));
        double lng = Double.parseDouble(System.getProperty("stub.location.lng", "106.551"));
        String province = null;
        String city = null;
        String cityCode = null;
        String district = null;
        String street = null;
        if (withAddress) {
            city = System.getProperty("stub.location.city", DEFAULT_CITY);
            boolean defaultCity = DEFAULT_CITY.equals(city);
            province = System.getProperty("stub.location.province", defaultCity ? "重庆市" : null);
            district = System.getProperty("stub.location.district", defaultCity ? "渝中区" : null);
            street = System.getProperty("stub.location.street", defaultCity ? "民族路" : null);
            cityCode = System.getProperty("stub.location.citycode", defaultCity ? "132" : null);
        }
        return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, 40f, province, city, cityCode,
                district, street);
    }
}
