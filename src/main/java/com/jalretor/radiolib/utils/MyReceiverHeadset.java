package com.jalretor.radiolib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the player service for AudioManager.ACTION_AUDIO_BECOMING_NOISY (headphones
 * unplugged, Bluetooth audio lost): the listener stops playback.
 */
public class MyReceiverHeadset extends BroadcastReceiver {
    public interface OnEventListener {
        void OnChangeFocusAudioListener();
    }

    private OnEventListener onEventListener = null;

    public void SetOnEventListener(OnEventListener l) {
        onEventListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every intent delivered here fires the callback because the action is never checked. Only
        // the registration's filter decides which broadcasts stop playback.
        if (onEventListener != null) {
            onEventListener.OnChangeFocusAudioListener();
        }
    }
}
