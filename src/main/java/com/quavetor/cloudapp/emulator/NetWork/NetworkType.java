/*
 * Four constants naming the kind of network the device is connected to, including an unknown case.
 */
package com.quavetor.cloudapp.emulator.NetWork;

/**
 * 已连接网络的类型
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_ETHERNET,
    NETWORK_UNKNOWN
}
