/*
 * Holds an invite code and the share text, picture and link that Gson reads from JSON. The getters
 * return the parsed strings unchanged.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

public class InviteInfoData {
    /**
     * Each key absent from the JSON leaves its string null; nothing here supplies a default text
     * or link.
     */
    @SerializedName("invite_code")
    private String inviteCode;

    @SerializedName("share_desc")
    private String shareDesc;

    @SerializedName("share_title")
    private String shareTitle;

    @SerializedName("share_pic")
    private String sharePic;

    @SerializedName("share_url")
    private String shareUrl;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getSharePic() {
        return sharePic;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    /**
     * Leaves out shareDesc, and prints inviteCode without the quotes the other strings get.
     */
    @Override
    public String toString() {
        return "InviteInfoData{" +
                "inviteCode=" + inviteCode +
                ", shareTitle='" + shareTitle + '\'' +
                ", sharePic='" + sharePic + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }
}
