/*
 * Mutable specification row: every field has a getter and a setter, and the four-argument
 * constructor fills all but id.
 */
package com.almetor.platform.entity.format;

import java.io.Serializable;

/**
 * 发布商品时的一个规格.
 */
public class ShopFormat implements Serializable {

    private int id;
    private String name;//规格名
    private int num;//数量
    /**
     * Kept as the text given, so "12.5" and "12.50" stay different strings; parse to BigDecimal
     * before comparing or adding.
     */
    private String price;
    private String nickNime;//规格显示名

    public ShopFormat() {
    }

    /**
     * id stays 0 here; call setId once an id is known, otherwise the row carries 0.
     */
    public ShopFormat(String name, int num, String price, String nickNime) {
        this.name = name;
        this.num = num;
        this.price = price;
        this.nickNime = nickNime;
    }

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNickNime() {
        return nickNime;
    }

    public void setNickNime(String nickNime) {
        this.nickNime = nickNime;
    }
}
