package com.quavetor.cloudapp.emulator.Audio;

/**
 * 媒体音量变化观察者的接口
 */
public interface VolumeChangeObserver {

    /**
     * 媒体音量变化的回调
     * @param currentVolume 当前媒体音量
     */
    void onVolumeChanged(int currentVolume);
}
