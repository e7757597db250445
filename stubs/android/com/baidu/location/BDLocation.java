// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix made by the
// LocationClient stand-in from its settings (Java system properties, see LocationClient).
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String time;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String province;
    private final String city;
    private final String cityCode;
    private final String district;
    private final String street;

    BDLocation(int locType, double latitude, double longitude, float radius, String province, String city,
            String cityCode, String district, String street) {
        this.locType = locType;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.street = street;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** No movement is measured: a fix from the setting stands still. */
    public float getSpeed() {
        return 0f;
    }

    /** No satellites are used: the fix is taken from the setting. */
    public int getSatelliteNumber() {
        return 0;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** The address in one line, country first, as the SDK writes it; null for a fix without address. */
    public String getAddrStr() {
        if (city == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("中国");
        if (province != null && !province.equals(city)) {
            sb.append(province);
        }
        sb.append(city);
        if (district != null) {
            sb.append(district);
        }
        if (street != null) {
            sb.append(street);
        }
        return sb.toString();
    }
}
