/*
 * One industry category entry. Only id, name, sort, treecode and img have setters; the others,
 * including parent_id and updateway, keep whatever value was loaded.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * 行业分类 (dic/tradeList.json 的 tradeList 元素, trade 表的一行).
 */
public class TradeBean implements Serializable {

    private int id;
    private String name;
    private int parent_id;
    private String state;
    private String createtime;
    private String updatetime;
    /**
     * Defaults to 0 when absent, which reads the same as the first code listed.
     */
    private int updateway;//0 新增, 1 更新, 2 删除
    /**
     * Text, so ordering by it as a string puts "10" before "9"; parse it when a numeric order is
     * needed.
     */
    private String sort;
    private int producttype;
    private String treecode;
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getState() {
        return state;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public int getUpdateway() {
        return updateway;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getProducttype() {
        return producttype;
    }

    public String getTreecode() {
        return treecode;
    }

    public void setTreecode(String treecode) {
        this.treecode = treecode;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
