/*
 * Holds the installed app's version name, version code and package name, filled by the
 * three-argument constructor or by setters after the empty one.
 */
package com.almetor.platform.entity;

/**
 * 本机安装的版本.
 */
public class LocalVersionInfo {

    /**
     * versionName can be set but has no getter here, so only versionCode and packageName can be
     * read back.
     */
    private String versionName;
    private int versionCode;
    private String packageName;

    public LocalVersionInfo() {
    }

    public LocalVersionInfo(String versionName, int versionCode, String packageName) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
