/*
 * Passes phone call-state changes on to one optional callback, which fires only when the phone is
 * ringing or a call is off-hook and not when the line goes idle.
 */
package com.jalretor.radiolib.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Call state listener of the player service: a ringing or answered call stops playback.
 */
public class MyReceiverCall extends PhoneStateListener {
    public interface OnEventListenerCall {
        void OnCallingListener();
    }

    private OnEventListenerCall onEventListenerCall = null;

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void SetOnEventListenerCall(OnEventListenerCall l) {
        onEventListenerCall = l;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // An incoming call that is answered calls the listener twice, once on RINGING and once on
        // OFFHOOK. An outgoing call calls it once, on OFFHOOK.
        if ((state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) && onEventListenerCall != null) {
            onEventListenerCall.OnCallingListener();
        }
    }
}
