/*
 * Pairs one MemberDetail with a String conn value, built empty or with both set; toString nests
 * the detail's own toString output.
 */
package com.almetor.platform.entity.member;

public class MemberDetailT {

    //联系人详情
    private MemberDetail memberDetail;

    //联系人关系
    private String conn;

    public void setMemberDetail(MemberDetail memberDetail) {
        this.memberDetail = memberDetail;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public MemberDetail getMemberDetail() {

        return memberDetail;
    }

    public String getConn() {
        return conn;
    }

    @Override
    public String toString() {
        return "MemberDetailT{" +
                "memberDetail=" + memberDetail +
                ", conn='" + conn + '\'' +
                '}';
    }

    /**
     * Keeps a reference to the given MemberDetail, not a copy, so later setter calls on that
     * detail also show through getMemberDetail.
     */
    public MemberDetailT(MemberDetail memberDetail, String conn) {
        this.memberDetail = memberDetail;
        this.conn = conn;
    }

    public MemberDetailT() {
    }
}
