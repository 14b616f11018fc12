/*
 * Keeps one user's profile as an ORMLite row: login, favourite and history status ints, a sync
 * date, the user id, profile text, source and source key, city and province, two show_ flags and
 * push identifiers, each with a plain getter and setter. Twelve columns declare defaultValue,
 * which gives the table column its default. The Java fields are not initialised to match, so a
 * freshly built object holds null in those Strings and Integers and 0 in its ints.
 */
package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.sql.Date;

/**
 * 个人信息实体
 */
public class UserSystem implements Serializable {

    private static final long serialVersionUID = 2777343426619251L;
    /**
     * 本地主键id
     */
    @DatabaseField(generatedId = true)
    int _id;
    /**
     * 是否登录 1登陆 0未登陆
     */
    @DatabaseField
    private int IsLogin;// 是否登陆状态  1登陆 0未登陆
    /**
     * 是否收藏 1登陆 0未登陆
     */
    @DatabaseField
    private int IsFav; //是否收藏状态  1登陆 0未登陆
    /**
     * 是否观看记录 1登陆 0未登陆
     */
    @DatabaseField
    private int IsHis;// 是否观看记录  1登陆 0未登陆
    /**
     * 同步时间
     */
    @DatabaseField
    private Date SyncDate;// 同步时间

    /**
     * 用户id
     */
    @DatabaseField
    private int uid;

    /**
     * 头像
     */
    @DatabaseField(defaultValue = "")
    private String userImg;
    /**
     * 用户昵称
     */
    @DatabaseField(defaultValue = "")
    private String UserName;
    /**
     * 性别
     */
    @DatabaseField(defaultValue = "0")
    private int Sex;
    /**
     * 生日
     */
    @DatabaseField(defaultValue = "")
    private String ShengRi;
    /**
     * 签名
     */
    @DatabaseField(defaultValue = "")
    private String QianMing;
    /**
     * 地址
     */
    @DatabaseField(defaultValue = "")
    private String Address;
    /**
     * 来源
     */
    @DatabaseField(defaultValue = "")
    private String source;
    /**
     * 来源key
     */
    @DatabaseField(defaultValue = "")
    private String sourcekey;

    /**
     * No column default is declared, so a new object holds 0 here.
     */
    @DatabaseField
    private int TypeImgID;

    /**
     * City and Province, unlike the other profile text, declare no defaultValue, so an unset value
     * is stored as NULL.
     */
    @DatabaseField
    private String City;
    @DatabaseField
    private String Province;

    /**
     * The column default is 1, but the Java field starts null, so new
     * UserSystem().getShow_twitter() returns null until a value is set or a row is loaded;
     * show_shouchang behaves the same.
     */
    @DatabaseField(defaultValue = "1")
    private Integer show_twitter;
    @DatabaseField(defaultValue = "1")
    private Integer show_shouchang;
    /**
     * Both push identifiers default to an empty string at the column level only.
     */
    @DatabaseField(defaultValue = "")
    private String push_userid;
    @DatabaseField(defaultValue = "")
    private String push_channel_id;

    /**
     * ORMLite creates instances through a no-argument constructor when reading rows, so this one
     * must stay if other constructors are added.
     */
    public UserSystem() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * A primitive int, so an unset id reads 0 and cannot be told apart from a stored 0.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Its column default of 0 matches the int default, so a new object and a fresh column agree.
     */
    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getShengRi() {
        return ShengRi;
    }

    public void setShengRi(String shengRi) {
        ShengRi = shengRi;
    }

    public String getQianMing() {
        return QianMing;
    }

    public void setQianMing(String qianMing) {
        QianMing = qianMing;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourcekey() {
        return sourcekey;
    }

    public void setSourcekey(String sourcekey) {
        this.sourcekey = sourcekey;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCity() {
        return City;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getProvince() {
        return Province;
    }

    public void setTypeImgID(int typeImgID) {
        TypeImgID = typeImgID;
    }

    public int getTypeImgID() {
        return TypeImgID;
    }

    /**
     * Returns the raw int; setIsLogin accepts any value, so codes other than the 1 and 0 in the
     * field comment pass through unchanged.
     */
    public int getIsLogin() {
        return IsLogin;
    }

    public int getIsFav() {
        return IsFav;
    }

    public int getIsHis() {
        return IsHis;
    }

    public Date getSyncDate() {
        return SyncDate;
    }

    public void setIsLogin(int isLogin) {
        IsLogin = isLogin;
    }

    public void setIsFav(int isFav) {
        IsFav = isFav;
    }

    public void setIsHis(int isHis) {
        IsHis = isHis;
    }

    /**
     * Takes java.sql.Date, not java.util.Date, so a caller stamping the current time passes new
     * java.sql.Date(System.currentTimeMillis()).
     */
    public void setSyncDate(Date syncDate) {
        SyncDate = syncDate;
    }

    public Integer getShow_shouchang() {
        return show_shouchang;
    }

    public void setShow_shouchang(Integer show_shouchang) {
        this.show_shouchang = show_shouchang;
    }

    public Integer getShow_twitter() {
        return show_twitter;
    }

    public void setShow_twitter(Integer show_twitter) {
        this.show_twitter = show_twitter;
    }

    public String getPush_userid() {
        return push_userid;
    }

    public String getPush_channel_id() {
        return push_channel_id;
    }

    public void setPush_userid(String push_userid) {
        this.push_userid = push_userid;
    }

    public void setPush_channel_id(String push_channel_id) {
        this.push_channel_id = push_channel_id;
    }
}
