/*
 * Read-only pair of addresses for one camera snapshot, a thumbnail and a medium size; either stays
 * null when not supplied.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * 摄像头截图 (CameraList.picpath 的元素).
 */
public class PictType implements Serializable {

    private String thumb;
    private String medium;

    public String getThumb() {
        return thumb;
    }

    public String getMedium() {
        return medium;
    }
}
