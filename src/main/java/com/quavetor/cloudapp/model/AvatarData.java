/*
 * Wraps one string that Gson reads from the avatarstr JSON key; an absent key leaves it null.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

public class AvatarData {
    @SerializedName("avatarstr")
    private String avatarstr;

    public String getAvatarstr() {
        return avatarstr;
    }

    public void setAvatarstr(String avatarstr) {
        this.avatarstr = avatarstr;
    }
}
