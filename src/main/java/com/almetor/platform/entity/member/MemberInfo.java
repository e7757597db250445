/*
 * Holds an itel account and its password as two mutable Strings, with getters, setters and two
 * constructors.
 */
package com.almetor.platform.entity.member;

//账号与密码
public class MemberInfo {

    //itel账号
    private String itel;

    //密码
    private String password;

    public MemberInfo(String itel, String password) {
        this.itel = itel;
        this.password = password;
    }

    public String getItel() {
        return itel;
    }

    public void setItel(String itel) {
        this.itel = itel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public MemberInfo() {
    }

    /**
     * Lists password before itel, the reverse of field order, under the lowercase label
     * memberInfo.
     */
    @Override
    public String toString() {
        return "memberInfo{" +
                "password='" + password + '\'' +
                ", itel='" + itel + '\'' +
                '}';
    }
}
