package com.quavetor.cloudapp.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Const {
    // intent extra: mobile number
    public static final String PHONE = "phone";

    // verification code types sent with sendSms / sendEmailCode
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_FORGET_PWD = 2;
    public static final int TYPE_BIND_PHONE = 3;
    public static final int TYPE_BIND_EMAIL = 4;

    // emulator debug loopback (local camera instead of the remote stream)
    public static boolean useLocal = false;
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";

    // latest status per phone id, written from socket events
    public static Map<String, Integer> deviceStatus = new ConcurrentHashMap<>();
}
