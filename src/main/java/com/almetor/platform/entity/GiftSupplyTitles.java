/*
 * Read-only id, title and photo text of one gift product; with no setters, only reflective parsing
 * fills them.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * 赠品商品 (Gson).
 */
public class GiftSupplyTitles implements Serializable {

    private int id;
    private String title;
    private String photo_path;//图片数组的JSON文本

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto_path() {
        return photo_path;
    }
}
