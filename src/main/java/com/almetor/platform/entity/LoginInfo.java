/*
 * Pairs the logged-in user with the shop, both fixed at construction; callers must check the shop
 * for null before using it.
 */
package com.almetor.platform.entity;

/**
 * 登录返回的 data: account 与 shop.
 */
public class LoginInfo {

    private UserInfo userInfo;
    private ShopInfo shopInfo;//没开店时为 null

    public LoginInfo(UserInfo userInfo, ShopInfo shopInfo) {
        this.userInfo = userInfo;
        this.shopInfo = shopInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }
}
