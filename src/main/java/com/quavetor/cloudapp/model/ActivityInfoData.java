/*
 * Holds one activity record that Gson fills from JSON. @SerializedName binds each field to its
 * wire key, so a Java name can differ from its key. Gson writes the fields directly by reflection
 * and does not call the setters; the setters are for code that builds or edits a record by hand.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

public class ActivityInfoData {
    /**
     * Any int key that is absent from the JSON leaves its field at 0, so 0 cannot be told apart
     * from "not sent".
     */
    @SerializedName("activity_id")
    private int activityId;

    @SerializedName("title")
    private String title;

    @SerializedName("activ_pic")
    private String activPic;

    @SerializedName("body")
    private String body;

    @SerializedName("recive_pic")
    private String recivePic;

    /**
     * The is_* keys arrive as int flags, not booleans, and each accessor passes the raw int
     * through unchanged.
     */
    @SerializedName("is_vip")
    private int isVip;

    @SerializedName("is_receive")
    private int isReceive;

    @SerializedName("is_open")
    private int isOpen;

    @SerializedName("type")
    private int type;

    /**
     * Kept as the plain string from the JSON; no parsing or checking of its format happens here.
     */
    @SerializedName("webviewurl")
    private String webviewurl;

    @SerializedName("is_can")
    private int isCan;

    public int getIsCan() {
        return isCan;
    }

    public void setIsCan(int isCan) {
        this.isCan = isCan;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivPic() {
        return activPic;
    }

    public void setActivPic(String activPic) {
        this.activPic = activPic;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getRecivePic() {
        return recivePic;
    }

    public void setRecivePic(String recivePic) {
        this.recivePic = recivePic;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(int isReceive) {
        this.isReceive = isReceive;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWebviewurl() {
        return webviewurl;
    }

    public void setWebviewurl(String webviewurl) {
        this.webviewurl = webviewurl;
    }

    /**
     * Prints only the first seven fields and leaves out isOpen, type, webviewurl and isCan, so log
     * lines built from this text do not show those four values.
     */
    @Override
    public String toString() {
        return "ActivityInfoData{" +
                "activityId=" + activityId +
                ", title='" + title + '\'' +
                ", activPic='" + activPic + '\'' +
                ", body='" + body + '\'' +
                ", recivePic='" + recivePic + '\'' +
                ", isVip=" + isVip +
                ", isReceive=" + isReceive +
                '}';
    }
}
