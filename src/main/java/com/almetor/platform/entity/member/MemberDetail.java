/*
 * Holds the detail view of one contact as a mutable bean: names and photo, the two time totals as
 * ints, the two money amounts as BigDecimal, last_time as a String, plus itel and tel. It is built
 * either by the ten-argument constructor or by the empty constructor followed by setters. toString
 * prints all ten fields.
 */
package com.almetor.platform.entity.member;

import java.math.BigDecimal;

//联系人详情
public class MemberDetail {

    //昵称
    private String nick_name;

    //备注名
    private String remark_name;

    //头像
    private String photo;

    //通话总时长
    private int total_times;

    //最近一次通话时长
    private int recent_times;

    //通话总金额
    private BigDecimal total_money;

    //最近一次通话金额
    private BigDecimal recent_money;

    //最后通话时间
    private String last_time;

    //itel
    private String itel;

    //联系电话
    private String tel;

    /**
     * Assigns the ten values in field order. total_money and recent_money keep the BigDecimal
     * objects as given; those objects cannot change after creation, so sharing them does not let
     * another holder alter these amounts.
     */
    public MemberDetail(String nick_name, String remark_name, String photo, int total_times,
                        int recent_times, BigDecimal total_money, BigDecimal recent_money, String last_time, String itel,
                        String tel) {
        this.nick_name = nick_name;
        this.remark_name = remark_name;
        this.photo = photo;
        this.total_times = total_times;
        this.recent_times = recent_times;
        this.total_money = total_money;
        this.recent_money = recent_money;
        this.last_time = last_time;
        this.itel = itel;
        this.tel = tel;
    }

    /**
     * Leaves both money fields null and both time fields 0, so code that does arithmetic on
     * getTotal_money for a bean built this way must handle null first.
     */
    public MemberDetail() {
    }

    /**
     * Money values print through BigDecimal.toString, which keeps their scale, so 1.50 prints as
     * 1.50, not 1.5. A null amount prints as null without quotes, unlike the quoted String fields.
     */
    @Override
    public String toString() {
        return "MemberDetail{" +
                "nick_name='" + nick_name + '\'' +
                ", remark_name='" + remark_name + '\'' +
                ", photo='" + photo + '\'' +
                ", total_times=" + total_times +
                ", recent_times=" + recent_times +
                ", total_money=" + total_money +
                ", recent_money=" + recent_money +
                ", last_time='" + last_time + '\'' +
                ", itel='" + itel + '\'' +
                ", tel='" + tel + '\'' +
                '}';
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getTotal_times() {
        return total_times;
    }

    public void setTotal_times(int total_times) {
        this.total_times = total_times;
    }

    public int getRecent_times() {
        return recent_times;
    }

    public void setRecent_times(int recent_times) {
        this.recent_times = recent_times;
    }

    /**
     * Returns the stored BigDecimal itself; arithmetic on it yields new objects, so outside the
     * constructor this field changes only through setTotal_money.
     */
    public BigDecimal getTotal_money() {
        return total_money;
    }

    public void setTotal_money(BigDecimal total_money) {
        this.total_money = total_money;
    }

    public BigDecimal getRecent_money() {
        return recent_money;
    }

    public void setRecent_money(BigDecimal recent_money) {
        this.recent_money = recent_money;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getItel() {
        return itel;
    }

    public void setItel(String itel) {
        this.itel = itel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
