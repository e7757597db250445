/*
 * Holds one row of a contact list: itel, nick_name, remark_name, photo, the two time totals and an
 * int user_id. Compared with MemberDetail, it has no money, last_time or tel fields and adds
 * user_id.
 */
package com.almetor.platform.entity.member;

//联系人列表
public class MemberListInfo {

    //itel账号
    private String itel;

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

    // 用户user_id int
    private int user_id;

    /**
     * user_id comes last, right after the ints total_times and recent_times, so three ints sit in
     * a row and swapping them compiles without error.
     */
    public MemberListInfo(String itel, String nick_name, String remark_name, String photo,
                          int total_times, int recent_times, int user_id) {
        this.itel = itel;
        this.nick_name = nick_name;
        this.remark_name = remark_name;
        this.photo = photo;
        this.total_times = total_times;
        this.recent_times = recent_times;
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Leaves the Strings null and the three ints at 0, so a user_id of 0 cannot be told apart from
     * one that was never set.
     */
    public MemberListInfo() {
    }

    public String getItel() {
        return itel;
    }

    public void setItel(String itel) {
        this.itel = itel;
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
     * user_id is joined with " user_id = " instead of the ", " separator the other fields use, so
     * it runs straight on from recent_times, e.g. recent_times=5 user_id = 12}.
     */
    @Override
    public String toString() {
        return "MemberListInfo{" +
                "itel='" + itel + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", remark_name='" + remark_name + '\'' +
                ", photo='" + photo + '\'' +
                ", total_times=" + total_times +
                ", recent_times=" + recent_times +
                " user_id = " + user_id +
                '}';
    }
}
