package com.quavetor.cloudapp.net;

/**
 * One captured HTTP exchange, as handed to {@link HttpInfoCatchListener}.
 */
public class HttpInfoEntity {
    public String method;
    public String url;
    public int code;
    public String requestBody;
    public String responseBody;
}
