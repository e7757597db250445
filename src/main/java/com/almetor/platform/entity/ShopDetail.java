package com.almetor.platform.entity;

/**
 * 店铺详情 (ShopDetaisList 的字段, 没有读写成员).
 */
public class ShopDetail {
}
