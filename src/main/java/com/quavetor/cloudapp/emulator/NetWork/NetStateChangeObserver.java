package com.quavetor.cloudapp.emulator.NetWork;

/**
 * 网络状态观察者的接口
 */
public interface NetStateChangeObserver {

    /**
     * 网络连接的回调
     * @param networkType 网络状态
     */
    void onNetConnected(NetworkType networkType);

    /**
     * 网络断开的回调
     */
    void onNetDisconnected();
}
