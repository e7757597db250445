package com.almetor.platform.activity.login.util;

import java.io.Serializable;

/**
 * 找回密码时按 itel 查到的账号信息 (checkImgCodeItel.json 的 data, Gson):
 * {"userId":.., "mail":.., "phone":.., "question1":.., "question2":.., "question3":..}
 */
public class CheckItelCodeEntity implements Serializable {

    private int userId;
    //绑定的邮箱
    private String mail;
    //绑定的手机
    private String phone;
    //密保问题
    private String question1;
    private String question2;
    private String question3;

    public int getUserId() {
        return userId;
    }

    public String getMail() {
        return mail;
    }

    public String getPhone() {
        return phone;
    }

    public String getQuestion1() {
        return question1;
    }

    public String getQuestion2() {
        return question2;
    }

    public String getQuestion3() {
        return question3;
    }
}
