// Stands in for the QQ open SDK's QQToken: the QQ session (access token, open id, expiry).
package com.tencent.connect.auth;

public class QQToken {
    private String mAccessToken;
    private String mOpenId;
    private long mExpireTimeMillis = -1;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /** expiresIn: the seconds the token stays valid from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn.trim());
        } catch (RuntimeException e) {
            seconds = 0;
        }
        mExpireTimeMillis = System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpireTimeMillis;
    }
}
