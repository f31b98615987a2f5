/*
 * Carries three nullable status flags read from JSON. The fields use boxed Boolean, so an absent
 * key stays null instead of becoming false.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

public class RootStatusData {
    /**
     * A getter returns null when its key was missing, and assigning that result to a primitive
     * boolean throws NullPointerException.
     */
    @SerializedName("root")
    private Boolean root;

    @SerializedName("xposed")
    private Boolean xposed;

    @SerializedName("googleframe")
    private Boolean googleframe;

    public Boolean getRoot() {
        return root;
    }

    public void setRoot(Boolean root) {
        this.root = root;
    }

    public Boolean getXposed() {
        return xposed;
    }

    public void setXposed(Boolean xposed) {
        this.xposed = xposed;
    }

    public Boolean getGoogleframe() {
        return googleframe;
    }

    public void setGoogleframe(Boolean googleframe) {
        this.googleframe = googleframe;
    }
}
