/*
 * Pairs one image URL with an int mainPicture value, set through either constructor or the
 * setters. mainPicture is primitive, so the no-argument constructor leaves it 0 and imgurl null.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * 编辑供应的图片集合
 *
 */
public class PublishImgLoadBean implements Serializable {
    private String imgurl;
    private int mainPicture;

    public PublishImgLoadBean() {
    }

    public PublishImgLoadBean(String imgurl, int mainPicture) {
        this.imgurl = imgurl;
        this.mainPicture = mainPicture;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(int mainPicture) {
        this.mainPicture = mainPicture;
    }
}
