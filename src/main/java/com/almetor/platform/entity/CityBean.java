/*
 * Describes one city or area with id, name, code, treecode, order and coordinates as plain fields
 * with accessors.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * 城市/地区 (city.db 的一行, 定位得到的城市).
 */
public class CityBean implements Serializable {

    private int id;
    private String name;
    /**
     * code can be set but has no getter here, so nothing reads it through this class.
     */
    private String code;
    private String treecode;
    /**
     * Held as text, so any ordering done on the string itself puts "10" before "9".
     */
    private String sequence;
    /**
     * Latitude and longitude are strings and must be parsed before any distance math.
     */
    private String latitude;
    private String lontitude;//经度

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTreecode() {
        return treecode;
    }

    public void setTreecode(String treecode) {
        this.treecode = treecode;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLontitude() {
        return lontitude;
    }

    public void setLontitude(String lontitude) {
        this.lontitude = lontitude;
    }
}
