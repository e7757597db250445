package com.almetor.platform.entity;

/**
 * 数据库实体基类: DBUtils 以字段 id 作主键 (UserInfo, ShopInfo 等表).
 * Gson 读到 JSON 里的 "id" 也落在这里.
 */
public class BaseEntity {

    private int id;//数据库主键

    public int getId() {
        return id;
    }
}
