/*
 * Serializable bean describing one camera: owner and record ids, device and account identifiers, a
 * set of permission flags kept as Strings, and two int flags. The no-argument constructor leaves
 * the two ints at 0 and every other field null. The full constructor takes all seventeen values in
 * declaration order and assigns them without checks. toString prints every field but moves
 * isdefalut and isrelationshop to the end.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

public class CameraBean implements Serializable {

    /**
     * Stored as an int with no range check, so a setter call can store values other than the 1 and
     * 0 named here.
     */
    private int isdefalut;//是否是默认摄像头    1 是默认，0不是
    /**
     * Boxed Integer, so it stays null until set, unlike the int flags that start at 0; unboxing a
     * null id throws NullPointerException.
     */
    private Integer id;
    private Integer user_id;
    private String itel;//摄像头的设备号
    private String camera_name;
    private String account;//云视通账号
    private String password;//密码
    /**
     * The permission flags from here down are Strings, so the bean accepts any text and interprets
     * none of it.
     */
    private String ispublic;//是否公开
    /**
     * Nothing here ties this flag to accesspwd: setting one neither clears nor checks the other.
     */
    private String ispassword;//是否是设置密码，是传1，不是传2 密码为null
    private String accesspwd;//访问密码
    private String istalk;//是否对讲
    private String istakepic;//是否拍照
    private String isreplay;//是否回放
    private String iscontrol;//是否控制

    private String shopitel;//店铺的号码
    private String picpath;//展示给商铺的摄像头图片路径
    private int isrelationshop; //判断当前的摄像头是否是别人的摄像头    1的话是别人的摄像头 0的话是自己的

    public CameraBean() {

    }

    /**
     * Seventeen positional parameters with long runs of adjacent Strings, so swapping two
     * arguments still compiles; keep call sites in step with this order when fields are added.
     */
    public CameraBean(int isdefalut, Integer id, Integer user_id, String itel, String camera_name, String account, String password, String ispublic, String ispassword, String accesspwd, String istalk, String istakepic, String isreplay, String iscontrol, String shopitel, String picpath, int isrelationshop) {
        this.isdefalut = isdefalut;
        this.id = id;
        this.user_id = user_id;
        this.itel = itel;
        this.camera_name = camera_name;
        this.account = account;
        this.password = password;
        this.ispublic = ispublic;
        this.ispassword = ispassword;
        this.accesspwd = accesspwd;
        this.istalk = istalk;
        this.istakepic = istakepic;
        this.isreplay = isreplay;
        this.iscontrol = iscontrol;
        this.shopitel = shopitel;
        this.picpath = picpath;
        this.isrelationshop = isrelationshop;
    }


    public int getIsrelationshop() {
        return isrelationshop;
    }

    /**
     * Accepts any int; the bean itself never reads this value for any decision.
     */
    public void setIsrelationshop(int isrelationshop) {
        this.isrelationshop = isrelationshop;
    }

    public int getIsdefalut() {
        return isdefalut;
    }

    public void setIsdefalut(int isdefalut) {
        this.isdefalut = isdefalut;
    }

    public String getShopitel() {
        return shopitel;
    }

    public void setShopitel(String shopitel) {
        this.shopitel = shopitel;
    }

    /**
     * picpath is a single String here, whereas CameraList keeps a list under the same name.
     */
    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    /**
     * Returns null when the bean came from the no-argument constructor and setId was never called.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getItel() {
        return itel;
    }

    public void setItel(String itel) {
        this.itel = itel;
    }

    public String getCamera_name() {
        return camera_name;
    }

    public void setCamera_name(String camera_name) {
        this.camera_name = camera_name;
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

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public String getIspassword() {
        return ispassword;
    }

    public void setIspassword(String ispassword) {
        this.ispassword = ispassword;
    }

    public String getAccesspwd() {
        return accesspwd;
    }

    public void setAccesspwd(String accesspwd) {
        this.accesspwd = accesspwd;
    }

    public String getIstalk() {
        return istalk;
    }

    public void setIstalk(String istalk) {
        this.istalk = istalk;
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

    public String getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(String iscontrol) {
        this.iscontrol = iscontrol;
    }

    /**
     * Needs no null handling, because string concatenation prints a null field as the text null.
     */
    @Override
    public String toString() {
        return "CameraBean{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", itel='" + itel + '\'' +
                ", camera_name='" + camera_name + '\'' +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", ispublic='" + ispublic + '\'' +
                ", ispassword='" + ispassword + '\'' +
                ", accesspwd='" + accesspwd + '\'' +
                ", istalk='" + istalk + '\'' +
                ", istakepic='" + istakepic + '\'' +
                ", isreplay='" + isreplay + '\'' +
                ", iscontrol='" + iscontrol + '\'' +
                ", shopitel='" + shopitel + '\'' +
                ", picpath='" + picpath + '\'' +
                ", isdefalut=" + isdefalut +
                ", isrelationshop=" + isrelationshop +
                '}';
    }
}
