/*
 * Switches the device audio into call mode and later restores it. register saves the current mode
 * and voice-call volume, sets MODE_IN_COMMUNICATION with the speakerphone on, and starts listening
 * for headset plug broadcasts. unregister writes the saved mode and volume back and removes the
 * receiver. The singleton and the static AudioManager are shared with the nested receiver, which
 * switches the speakerphone as a headset comes and goes. Call register before unregister, because
 * unregister writes back whatever previousMode and previousVolume hold.
 */
package com.telteria.video.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.telteria.video.base.core.VideoContext;

/**
 * 通过观察者模式监听事件，设置音频管理。返回前需要设置返回原来模式
 */
public class AudioModeManager {
    private static final AudioModeManager INSTANCE = new AudioModeManager();
    private HeadsetReceiver headsetReceiver;
    /**
     * This is read when the class first loads, so VideoContext must already hold an Android
     * context, as set by TelteriaVideoInitializer.initialize.
     */
    private Context context = VideoContext.getInstance().getAndroidContext();
    /**
     * Static so that the static nested HeadsetReceiver can reach it without an outer instance.
     */
    private static AudioManager audioManager;
    private int previousMode;
    private int previousVolume;


    private AudioModeManager() {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioModeManager getInstance() {
        return INSTANCE;
    }

    public void register() {
        try {
            previousMode = audioManager.getMode();
            previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

            // 默认使用扬声器播放语音
            audioManager.setSpeakerphoneOn(true);

            // Writes the current voice-call volume back to the same stream; flags 0 shows no
            // volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);

            // The receiver is created lazily and kept in the field so that unregister can remove
            // the same object.
            context.registerReceiver(headsetReceiver == null ? headsetReceiver = new HeadsetReceiver() :
                    headsetReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        if (audioManager != null) {
            audioManager.setMode(previousMode);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, previousVolume, 0);
        }

        if (headsetReceiver != null) {
            context.unregisterReceiver(headsetReceiver);
            // Clearing the field lets a later register build a new receiver, and makes a second
            // unregister skip unregisterReceiver.
            headsetReceiver = null;
        }
    }

    static class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing extra defaults to 0 and is treated as unplugged. Values other than 1
                // or 0 leave the speakerphone unchanged.
                int state = intent.getIntExtra("state", 0);

                if (state == 1) {
                    audioManager.setSpeakerphoneOn(false);
                } else if (state == 0) {
                    audioManager.setSpeakerphoneOn(true);
                }

                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
    }
}
