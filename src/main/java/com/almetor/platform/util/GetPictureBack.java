package com.almetor.platform.util;

/**
 * Single-method callback that hands a picture path string to its implementer.
 */
public interface GetPictureBack {
	public void getBack(String path);
}
