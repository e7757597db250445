/*
 * Serializable snapshot of camera settings: ten String fields that share their names with fields
 * of CameraBean, plus a list under picpath. The constructors and setters assign references
 * directly, so the list passed in is shared rather than copied. Nothing in the class converts to
 * or from CameraBean.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;

//保存在内存中的摄像头的状态
public class CameraList implements Serializable{
	/**
	 * The bean never reads or changes the PictType entries; it only stores and returns the list.
	 */
	private ArrayList<PictType> picpath;
	private String iscontrol;
	private String istakepic;
	private String isreplay;
	private String ispublic;
	private String camera_name;
	private String ispassword;
	private String itel;//摄像头的设备号
	private String account;//云视通的账号
	private String password;//云视通的密码
	private String istalk;//是否是对讲
	
	/**
	 * Takes the eleven values in field order; the ten Strings are adjacent, so two swapped
	 * arguments still compile.
	 */
	public CameraList(ArrayList<PictType> picpath, String iscontrol,
			String istakepic, String isreplay, String ispublic,
			String camera_name, String ispassword, String itel, String account,
			String password, String istalk) {
		// Explicit call to Object's constructor, the same call Java would insert implicitly.
		super();
		this.picpath = picpath;
		this.iscontrol = iscontrol;
		this.istakepic = istakepic;
		this.isreplay = isreplay;
		this.ispublic = ispublic;
		this.camera_name = camera_name;
		this.ispassword = ispassword;
		this.itel = itel;
		this.account = account;
		this.password = password;
		this.istalk = istalk;
	}
	
	/**
	 * Leaves every field null, including the picpath list, so getPicpath must be null-checked
	 * before iterating.
	 */
	public CameraList() {

	}
	
	/**
	 * Returns the live list, so adding or removing entries through it changes this bean.
	 */
	public ArrayList<PictType> getPicpath() {
		return picpath;
	}
	public void setPicpath(ArrayList<PictType> picpath) {
		this.picpath = picpath;
	}
	public String getIscontrol() {
		return iscontrol;
	}
	public void setIscontrol(String iscontrol) {
		this.iscontrol = iscontrol;
	}
	public String getIstakepic() {
		return istakepic;
	}
	public void setIstakepic(String istakepic) {
		this.istakepic = istakepic;
	}
	public String getIsreplay() {
		return isreplay;
	}
	public void setIsreplay(String isreplay) {
		this.isreplay = isreplay;
	}
	public String getIspublic() {
		return ispublic;
	}
	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}
	public String getCamera_name() {
		return camera_name;
	}
	public void setCamera_name(String camera_name) {
		this.camera_name = camera_name;
	}
	public String getIspassword() {
		return ispassword;
	}
	public void setIspassword(String ispassword) {
		this.ispassword = ispassword;
	}
	public String getItel() {
		return itel;
	}
	public void setItel(String itel) {
		this.itel = itel;
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	public String getIstalk() {
		return istalk;
	}
	public void setIstalk(String istalk) {
		this.istalk = istalk;
	}

	/**
	 * picpath is printed through the list's own toString inside quotes, and the prefix starts with
	 * a lowercase c, unlike the class name.
	 */
	@Override
	public String toString() {
		return "cameraList{" +
				"picpath='" + picpath + '\'' +
				", iscontrol='" + iscontrol + '\'' +
				", istakepic='" + istakepic + '\'' +
				", isreplay='" + isreplay + '\'' +
				", ispublic='" + ispublic + '\'' +
				", camera_name='" + camera_name + '\'' +
				", ispassword='" + ispassword + '\'' +
				", itel='" + itel + '\'' +
				", account='" + account + '\'' +
				", password='" + password + '\'' +
				", istalk='" + istalk + '\'' +
				'}';
	}
}
