/*
 * Holds shared constants: three coordinate-type strings, two integer message tags and a
 * five-element float array.
 */
package com.quavetor.cloudapp.service;

public class Utils {

    public static final String CoorType_BD09MC = "bd09";
    public static final String CoorType_GCJ02 = "gcj02";
    public static final String CoorType_BD09LL = "bd09ll";

    /**
     * 接收定位消息
     */
    public static final int RECEIVE_TAG = 1;

    /**
     * 处理网络诊断
     */
    public static final int DIAGNOSTIC_TAG = 2;



    /**
     * Values rise from 0.1 to 0.8; the array is not final, so any caller can replace it or change
     * its elements.
     */
    public static float[] EARTH_WEIGHT = new float[]{0.1f, 0.2f, 0.4f, 0.6f, 0.8f};



}
