/*
 * Keeps one receiver for volume-change broadcasts registered on the application context and passes
 * the new media volume to every registered observer. The static sReceiver makes repeated
 * registerReceiver and unregisterReceiver calls do nothing. Observers are held in a static list
 * without duplicates until removed.
 */
package com.quavetor.cloudapp.emulator.Audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听媒体音量变化，通知注册的观察者
 */
public class AudioReceiver extends BroadcastReceiver {
    private static final String TAG = "AudioReceiver";
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final List<VolumeChangeObserver> sObservers = new ArrayList<>();
    private static AudioReceiver sReceiver;

    public static void registerReceiver(Context context) {
        if (sReceiver == null) {
            sReceiver = new AudioReceiver();
            context.getApplicationContext().registerReceiver(sReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
        }
    }

    public static void unregisterReceiver(Context context) {
        if (sReceiver != null) {
            context.getApplicationContext().unregisterReceiver(sReceiver);
            sReceiver = null;
        }
    }

    public static void registerObserver(VolumeChangeObserver observer) {
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static void unregisterObserver(VolumeChangeObserver observer) {
        sObservers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Changes of other streams, or a broadcast without the stream extra (read as -1), are
        // ignored.
        if (!VOLUME_CHANGED_ACTION.equals(intent.getAction())
                || intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The volume is read from AudioManager at this moment rather than from the broadcast.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.d(TAG, "music volume: " + volume);
        // Iterating over a copy lets an observer unregister itself during its callback without
        // breaking the loop.
        for (VolumeChangeObserver observer : new ArrayList<>(sObservers)) {
            observer.onVolumeChanged(volume);
        }
    }
}
