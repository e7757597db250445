/*
 * Holds one user record as a mutable bean: @Table names the table and a @Column on every field
 * gives its column name, two constructors build it empty or fully filled, and getters and setters
 * read and write each field with no checks. The four numeric fields (userId, user_type, sex, port)
 * are ints and read 0 after the no-argument constructor. Every other field, including birthday,
 * login_date and the is_ flags, is a String that reads null until set. The sessiontoken field maps
 * to a column named seesiontoken, so field and column names differ there, and a rename must keep
 * the annotation value.
 */
package com.almetor.platform.entity;

import com.master.mtutils.db.annotation.Column;
import com.master.mtutils.db.annotation.Table;

/**
 * toString below prints only the fields declared in this class and nothing inherited from
 * BaseEntity.
 */
@Table(name = "UserInfo")
public class UserInfo extends BaseEntity {

    /**
     * Held as a primitive int, so an id that was never set reads as 0 rather than null.
     */
    @Column(name = "userId")
    private int userId;

    //账号
    @Column(name = "itel")
    private String itel;

    //昵称
    @Column(name = "nick_name")
    private String nick_name;

    //头像文件名
    @Column(name = "photo_file_name")
    private String photo_file_name;

    //用户token
    @Column(name = "token")
    private String token;

    //用户类型
    @Column(name = "user_type")
    private int user_type;

    //推荐人itel
    @Column(name = "recommend")
    private String recommend;

    //性别
    @Column(name = "sex")
    private int sex;

    //出生日期
    @Column(name = "birthday")
    private String birthday;

    //区号
    @Column(name = "area_code")
    private String area_code;

    /**
     * mail, qq_num and phone have no format checks; their setters store whatever string they get,
     * including null or an empty string.
     */
    @Column(name = "mail")
    private String mail;

    @Column(name = "qq_num")
    private String qq_num;

    @Column(name = "phone")
    private String phone;

    /**
     * The seven is_ fields from here to is_harry are Strings, not booleans, so callers compare
     * text values, and nothing in this class limits which values are allowed.
     */
    @Column(name = "is_voi")
    private String is_voi;

    @Column(name = "is_shake")
    private String is_shake;

    @Column(name = "is_sms")
    private String is_sms;

    @Column(name = "is_call")
    private String is_call;

    @Column(name = "is_search")
    private String is_search;

    @Column(name = "is_scall")
    private String is_scall;

    @Column(name = "is_harry")
    private String is_harry;

    //SIP域名
    @Column(name = "domain")
    private String domain;

    //SIP端口
    @Column(name = "port")
    private int port;

    //sip stun服务器
    @Column(name = "stun_server")
    private String stun_server;

    //与服务器交互的token
    @Column(name = "seesiontoken")
    private String sessiontoken;

    /**
     * login_date is kept as a String like birthday, so no date parsing or ordering happens here,
     * and whatever text is set is returned unchanged.
     */
    @Column(name = "login_date")
    private String login_date;

    // ip
    @Column(name = "login_ip")
    private String login_ip;

    /**
     * one_login is also a String with no default value; like the other String fields, it stays
     * null until a setter or the full constructor assigns it.
     */
    @Column(name = "one_login")
    private String one_login;

    /**
     * Leaves every String null and every int 0, so the fields are then filled one by one through
     * the setters.
     */
    public UserInfo() {
    }

    /**
     * Takes all 27 fields in declaration order and assigns each one directly. Many neighbouring
     * parameters are Strings, so swapping two arguments still compiles and silently stores values
     * in the wrong fields; call sites must follow this exact order.
     */
    public UserInfo(int userId, String itel, String nick_name, String photo_file_name, String token,
                    int user_type, String recommend, int sex, String birthday, String area_code, String mail,
                    String qq_num, String phone, String is_voi, String is_shake, String is_sms,
                    String is_call, String is_search, String is_scall, String is_harry, String domain,
                    int port, String stun_server, String sessiontoken, String login_date, String login_ip,
                    String one_login) {
        this.userId = userId;
        this.itel = itel;
        this.nick_name = nick_name;
        this.photo_file_name = photo_file_name;
        this.token = token;
        this.user_type = user_type;
        this.recommend = recommend;
        this.sex = sex;
        this.birthday = birthday;
        this.area_code = area_code;
        this.mail = mail;
        this.qq_num = qq_num;
        this.phone = phone;
        this.is_voi = is_voi;
        this.is_shake = is_shake;
        this.is_sms = is_sms;
        this.is_call = is_call;
        this.is_search = is_search;
        this.is_scall = is_scall;
        this.is_harry = is_harry;
        this.domain = domain;
        this.port = port;
        this.stun_server = stun_server;
        this.sessiontoken = sessiontoken;
        this.login_date = login_date;
        this.login_ip = login_ip;
        this.one_login = one_login;
    }

    /**
     * The accessors from here down return and replace fields as they are, with no copying,
     * validation or null handling. Their names keep the underscores of the field names, as in
     * getNick_name.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getPhoto_file_name() {
        return photo_file_name;
    }

    public void setPhoto_file_name(String photo_file_name) {
        this.photo_file_name = photo_file_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getQq_num() {
        return qq_num;
    }

    public void setQq_num(String qq_num) {
        this.qq_num = qq_num;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIs_voi() {
        return is_voi;
    }

    public void setIs_voi(String is_voi) {
        this.is_voi = is_voi;
    }

    public String getIs_shake() {
        return is_shake;
    }

    public void setIs_shake(String is_shake) {
        this.is_shake = is_shake;
    }

    public String getIs_sms() {
        return is_sms;
    }

    public void setIs_sms(String is_sms) {
        this.is_sms = is_sms;
    }

    public String getIs_call() {
        return is_call;
    }

    public void setIs_call(String is_call) {
        this.is_call = is_call;
    }

    public String getIs_search() {
        return is_search;
    }

    public void setIs_search(String is_search) {
        this.is_search = is_search;
    }

    public String getIs_scall() {
        return is_scall;
    }

    public void setIs_scall(String is_scall) {
        this.is_scall = is_scall;
    }

    public String getIs_harry() {
        return is_harry;
    }

    public void setIs_harry(String is_harry) {
        this.is_harry = is_harry;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * port is a plain int with no range check, and a bean built empty returns 0 here.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getStun_server() {
        return stun_server;
    }

    public void setStun_server(String stun_server) {
        this.stun_server = stun_server;
    }

    public String getSessiontoken() {
        return sessiontoken;
    }

    public void setSessiontoken(String sessiontoken) {
        this.sessiontoken = sessiontoken;
    }

    public String getLogin_date() {
        return login_date;
    }

    public void setLogin_date(String login_date) {
        this.login_date = login_date;
    }

    public String getLogin_ip() {
        return login_ip;
    }

    public void setLogin_ip(String login_ip) {
        this.login_ip = login_ip;
    }

    public String getOne_login() {
        return one_login;
    }

    public void setOne_login(String one_login) {
        this.one_login = one_login;
    }

    /**
     * Joins every field in declaration order, putting String values in single quotes and leaving
     * ints unquoted. A null String therefore prints as 'null' while an unset int prints as 0; for
     * example new UserInfo() starts as UserInfo{userId=0, itel='null', ...}.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", itel='" + itel + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", photo_file_name='" + photo_file_name + '\'' +
                ", token='" + token + '\'' +
                ", user_type=" + user_type +
                ", recommend='" + recommend + '\'' +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", area_code='" + area_code + '\'' +
                ", mail='" + mail + '\'' +
                ", qq_num='" + qq_num + '\'' +
                ", phone='" + phone + '\'' +
                ", is_voi='" + is_voi + '\'' +
                ", is_shake='" + is_shake + '\'' +
                ", is_sms='" + is_sms + '\'' +
                ", is_call='" + is_call + '\'' +
                ", is_search='" + is_search + '\'' +
                ", is_scall='" + is_scall + '\'' +
                ", is_harry='" + is_harry + '\'' +
                ", domain='" + domain + '\'' +
                ", port=" + port +
                ", stun_server='" + stun_server + '\'' +
                ", sessiontoken='" + sessiontoken + '\'' +
                ", login_date='" + login_date + '\'' +
                ", login_ip='" + login_ip + '\'' +
                ", one_login='" + one_login + '\'' +
                '}';
    }
}
