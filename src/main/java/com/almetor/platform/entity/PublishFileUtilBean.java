/*
 * Addresses of one uploaded image in several sizes; mainPicture is the only field callers can
 * change.
 */
package com.almetor.platform.entity;

/**
 * 上传后的图片地址 (Gson 两个方向, 发布商品时作为 photo_path 发回).
 */
public class PublishFileUtilBean {

    private String thumb;
    private String origin;
    private String big;
    private String medium;
    private String heightWidthRatio;
    /**
     * Defaults to 0, so a picture is marked main only after setMainPicture stores the main value.
     */
    private int mainPicture;//1 主图

    public String getBig() {
        return big;
    }

    public int getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(int mainPicture) {
        this.mainPicture = mainPicture;
    }
}
