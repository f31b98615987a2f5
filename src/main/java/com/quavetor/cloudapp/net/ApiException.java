package com.quavetor.cloudapp.net;

import java.io.IOException;

/**
 * A failed call as the callers' onFailure gets it: the reply's code other than
 * {@link ResponseCode#SUCCESS} with its message, or {@link ResponseCode#ERROR} when no reply came.
 */
public class ApiException extends IOException {
    public int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
