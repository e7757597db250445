/*
 * Holds one spec entry of a product: price, promotion price, stock count and the attribute text
 * that names it.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * 商品的一个规格 (ProvideBean.ruleList).
 */
public class GuigeInfo implements Serializable {

    private int id;
    /**
     * createtime, promotions and supply_id can be set but have no getters, so they are read back
     * only through toString or serialization of the whole object.
     */
    private String createtime;
    private String promotions;//促销价
    /**
     * price and promotions are strings, so they must be parsed before any arithmetic.
     */
    private String price;
    private int supply_id;
    /**
     * An int, so an unset stock reads as 0.
     */
    private int nums;//库存
    private String rules;//规格的JSON文本, 如 {"颜色":"红"}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setPromotions(String promotions) {
        this.promotions = promotions;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSupply_id(int supply_id) {
        this.supply_id = supply_id;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    @Override
    public String toString() {
        return "GuigeInfo{" +
                "id=" + id +
                ", createtime=" + createtime +
                ", promotions=" + promotions +
                ", price=" + price +
                ", supply_id=" + supply_id +
                ", nums=" + nums +
                ", rules=" + rules +
                '}';
    }
}
