/*
 * Holds the texts and int type of one agreement plus an optional result message; it is a mutable
 * bean whose constructors only assign fields, and toString prints all five fields in declaration
 * order.
 */
package com.almetor.platform.entity;

/**
 * 协议的实体
 * @Title Agreement
 */
public class Agreement {

    private String title;//协议title
    private String addAreement;//协议范围
    private String outAreement;//协议方式
    /**
     * The no-argument constructor leaves this at 0, and setType does no range check, so any int is
     * accepted.
     */
    private int type; //0不确定类型就给它这个东西
    private String result;//协议失败之后给的提示

    public Agreement() {

    }

    /**
     * Leaves result null; use the five-argument form or setResult when that message is needed.
     */
    public Agreement(String title, String addAreement, String outAreement, int type) {
        this.title = title;
        this.addAreement = addAreement;
        this.outAreement = outAreement;
        this.type = type;
    }


    /**
     * Assigns all five fields without checking any argument, so a null passes straight through to
     * toString, which prints it as null.
     */
    public Agreement(String title, String addAreement, String outAreement, int type, String result) {
        this.title = title;
        this.addAreement = addAreement;
        this.outAreement = outAreement;
        this.type = type;
        this.result = result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddAreement() {
        return addAreement;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setAddAreement(String addAreement) {
        this.addAreement = addAreement;
    }

    public String getOutAreement() {
        return outAreement;
    }

    public void setOutAreement(String outAreement) {
        this.outAreement = outAreement;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Agreement{" +
                "title='" + title + '\'' +
                ", addAreement='" + addAreement + '\'' +
                ", outAreement='" + outAreement + '\'' +
                ", type=" + type +
                ", result='" + result + '\'' +
                '}';
    }
}
