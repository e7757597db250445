/*
 * Groups an int index with three strings (thumb, dataStr and origin), which can be set together
 * through the four-argument constructor or one at a time through setters.
 */
package com.almetor.platform.entity;

/**
 * Unlike most of the neighbouring entities, it does not implement Serializable.
 */
public class FileUtilBean {
	private int index;
	private String thumb;
	private String dataStr;
	private String origin;

	public FileUtilBean() {
	}

	public FileUtilBean(int index, String thumb, String dataStr, String origin) {
		this.index = index;
		this.thumb = thumb;
		this.dataStr = dataStr;
		this.origin = origin;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public int getIndex() {

		return index;
	}

	public String getThumb() {
		return thumb;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

}
