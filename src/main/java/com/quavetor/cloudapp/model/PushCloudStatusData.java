package com.quavetor.cloudapp.model;



/**
 * socket.io server and the token for its login event
 */
public class PushCloudStatusData {
    private String url;
    private String authentication;

    public String getUrl() {
        return url;
    }

    public String getAuthentication() {
        return authentication;
    }
}
