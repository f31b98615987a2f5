package com.quavetor.cloudapp.net;

import com.google.gson.JsonElement;

/**
 * The reply envelope {"code", "message", "data"} as a whole.
 */
public class ApiResponse {
    public int code;
    public String message;
    public JsonElement data;

    public boolean success() {
        return code == ResponseCode.SUCCESS;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
