/*
 * Pairs number and price as public strings, read and written directly without accessors.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

public class Pri implements Serializable{
    public Pri(String number, String price) {
        this.number = number;
        this.price = price;
    }
    public Pri(){}
    public String number;
    public String price;//number：数量  price：价格

}
