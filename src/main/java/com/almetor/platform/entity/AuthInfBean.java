/*
 * Serializable record of one user's authentication data: two int codes, a user id, a name and a
 * shop id, set through the full constructor or setters with no validation.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

public class AuthInfBean implements Serializable {

    private int auth_type;//证明是店铺认证的还是实名认证的
    private int auth_state;//账户的状态，是否通过了审核
    private int user_id;//用户id
    private String auth_name;//实名
    /**
     * Held as a String, unlike the int user_id, so it keeps whatever text is passed, leading zeros
     * included.
     */
    private String shop_id;//店铺的id


    /**
     * Leaves the three ints at 0 and the two Strings null.
     */
    public AuthInfBean() {

    }

    public AuthInfBean(int auth_type, int auth_state, int user_id, String auth_name, String shop_id) {
        this.auth_type = auth_type;
        this.auth_state = auth_state;
        this.user_id = user_id;
        this.auth_name = auth_name;
        this.shop_id = shop_id;
    }


    public int getAuth_state() {
        return auth_state;
    }

    public void setAuth_state(int auth_state) {
        this.auth_state = auth_state;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAuth_name() {
        return auth_name;
    }

    public void setAuth_name(String auth_name) {
        this.auth_name = auth_name;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public int getAuth_type() {
        return auth_type;
    }

    public void setAuth_type(int auth_type) {
        this.auth_type = auth_type;
    }

    /**
     * Prints auth_state before auth_type, so the output order differs from the field order and the
     * constructor order.
     */
    @Override
    public String toString() {
        return "AuthInfBean{" +
                "auth_state=" + auth_state +
                ", user_id=" + user_id +
                ", auth_name='" + auth_name + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", auth_type=" + auth_type +
                '}';
    }
}
