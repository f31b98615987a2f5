/*
 * Holds a user profile parsed from JSON. The profile covers a uid, a token, contact fields,
 * display names, a login type and two linked account names. A field without @SerializedName binds
 * to a key of the same name, and Gson sets the fields directly rather than through the setters.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoData {
    /**
     * uid, token, mobile, avatarstr and email have no annotation, so their keys match the field
     * names.
     */
    private int uid;

    private String token;

    private String mobile;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("nick_name")
    private String nickName;

    private String avatarstr;

    private String email;

    /**
     * login_type arrives as a plain int, and nothing here maps it to named values.
     */
    @SerializedName("login_type")
    private int loginType;

    /**
     * qq_name and wx_name stay null when their keys are missing.
     */
    @SerializedName("qq_name")
    private String qqName;

    @SerializedName("wx_name")
    private String wxName;

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarstr() {
        return avatarstr;
    }

    public String getEmail() {
        return email;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarstr(String avatarstr) {
        this.avatarstr = avatarstr;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * The accessors spell the name QQName while the field is qqName. Gson binds the field itself,
     * so the accessor spelling has no effect on parsing.
     */
    public void setQQName(String qqName) {
        this.qqName = qqName;
    }

    public String getQQName() {
        return qqName;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

    public String getWxName() {
        return wxName;
    }

    /**
     * Prints all ten fields, token included, with strings in quotes and ints bare.
     */
    @Override
    public String toString() {
        return "UserInfoData{" +
                "uid=" + uid +
                ", token='" + token + '\'' +
                ", mobile='" + mobile + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatarstr='" + avatarstr + '\'' +
                ", email='" + email + '\'' +
                ", loginType=" + loginType +
                ", qqName='" + qqName + '\'' +
                ", wxName='" + wxName + '\'' +
                '}';
    }
}
