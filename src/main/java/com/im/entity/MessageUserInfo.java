/*
 * A data holder for one chat message that MessageUserInfoDB fills in fromCursor and turns into a
 * row in toValues.
 */
package com.im.entity;

/**
 * 一条聊天记录 (也是 MessageUserInfoDB 的一行).
 */
public class MessageUserInfo {

    private String content;//消息内容
    /**
     * Set by setSeqmsgId on acknowledgement. Queries treat 0 as unsent and sort such rows after
     * acknowledged ones in the same second.
     */
    private int msgid;//服务器消息id, 未确认时为0
    private String deItel;//对方号码
    private String myItel;//我的号码
    private String dephotopic;//对方头像
    /**
     * There is no getter, and MessageUserInfoDB does not store this field, so a value set here is
     * lost when the row is saved.
     */
    private String myphotopic;//我的头像
    private String denickname;//对方昵称
    private int unread;//未读数
    private int mesType;//1 成功/已收到, 2 发送失败, 3 发送中
    private int type;//1 对方发来, 2 我发出
    /**
     * Kept as text. The fixed-width format makes string order equal time order, which the database
     * sorting and the time-based updates depend on.
     */
    private String time;//yyyy-MM-dd HH:mm:ss
    private long seq;//发送序号

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public String getDeItel() {
        return deItel;
    }

    public void setDeItel(String deItel) {
        this.deItel = deItel;
    }

    public String getMyItel() {
        return myItel;
    }

    public void setMyItel(String myItel) {
        this.myItel = myItel;
    }

    public String getDephotopic() {
        return dephotopic;
    }

    public void setDephotopic(String dephotopic) {
        this.dephotopic = dephotopic;
    }

    public void setMyphotopic(String myphotopic) {
        this.myphotopic = myphotopic;
    }

    public String getDenickname() {
        return denickname;
    }

    public void setDenickname(String denickname) {
        this.denickname = denickname;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getMesType() {
        return mesType;
    }

    public void setMesType(int mesType) {
        this.mesType = mesType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }
}
