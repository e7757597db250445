/*
 * Carries one app version entry as a Serializable bean: eight fields, plain getters and setters,
 * and a single constructor that sets all of them at once.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

//版本信息
public class VersionInfo implements Serializable {

    //app类型
    private String app_type;

    //操作系统
    private String oper_sys;

    //版本号
    private String ver_num;

    //文件命名
    private String app_name;

    //是否为最新
    private int is_latest;

    //下载地址
    private String down_add;

    //更新级别
    private int upd_lev;

    //更新描述
    private String upd_desc;


    /**
     * The getters and setters pass values through unchanged. Strings such as ver_num and down_add
     * are not parsed or validated, and this class has no version comparison.
     */
    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getOper_sys() {
        return oper_sys;
    }

    public void setOper_sys(String oper_sys) {
        this.oper_sys = oper_sys;
    }

    public String getVer_num() {
        return ver_num;
    }

    public void setVer_num(String ver_num) {
        this.ver_num = ver_num;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    /**
     * is_latest is a plain int with no range check, so any number passed in is stored as is.
     */
    public int getIs_latest() {
        return is_latest;
    }

    public void setIs_latest(int is_latest) {
        this.is_latest = is_latest;
    }

    public String getDown_add() {
        return down_add;
    }

    public void setDown_add(String down_add) {
        this.down_add = down_add;
    }

    public int getUpd_lev() {
        return upd_lev;
    }

    public void setUpd_lev(int upd_lev) {
        this.upd_lev = upd_lev;
    }

    public String getUpd_desc() {
        return upd_desc;
    }

    public void setUpd_desc(String upd_desc) {
        this.upd_desc = upd_desc;
    }

    /**
     * Because this is the only constructor declared, Java adds no no-argument one, so every
     * instance must be built with all eight values in this order. upd_lev, like is_latest, is an
     * int with no range check.
     */
    public VersionInfo(String app_type, String oper_sys, String ver_num, String app_name, int is_latest, String down_add, int upd_lev, String upd_desc) {
        this.app_type = app_type;
        this.oper_sys = oper_sys;
        this.ver_num = ver_num;
        this.app_name = app_name;
        this.is_latest = is_latest;
        this.down_add = down_add;
        this.upd_lev = upd_lev;
        this.upd_desc = upd_desc;
    }
}
