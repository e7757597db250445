/*
 * One remembered account. The two-argument constructor sets uname and password together; the
 * no-argument one leaves both null.
 */
package com.almetor.platform.entity;

/**
 * 登录过的账号 (DBUtils 表, 按 uname 查询).
 */
public class SigninEntity extends BaseEntity {

    private String uname;//账号
    private String password;

    public SigninEntity() {
    }

    public SigninEntity(String uname, String password) {
        this.uname = uname;
        this.password = password;
    }

    public String getUname() {
        return uname;
    }
}
