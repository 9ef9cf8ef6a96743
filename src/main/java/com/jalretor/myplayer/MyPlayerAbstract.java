/*
 * Holds the context and the one listener a concrete stream player reports to. The listener stays
 * null until SetOnPlayerServiceListener is called, so it has to be set before playback starts.
 */
package com.jalretor.myplayer;

import android.content.Context;

/**
 * Base of the stream player: its events go to one OnPlayerListener (the player service).
 */
public abstract class MyPlayerAbstract {
    protected Context mContext;
    protected OnPlayerListener listener = null;

    public interface OnPlayerListener {
        void OnPlayerServiceTitleChangeListener(String titre);
        void onPlayerStreamFormat(String formatStream);
        void OnPlayerServicePlayListener();
        void onPlayerAudioTrackCreated();
        void OnPlayerServicePauseListener();
        void OnPlayerServiceErrorListener(String error_type, String id_radio, String url_stream);
        /**
         * Used as a percentage: MyPlayer sends 0 when buffering starts and 100 once prepared or
         * when buffering ends.
         */
        void OnPlayerServiceBufferListener(int bufferValue);
    }

    public MyPlayerAbstract(Context c) {
        mContext = c;
    }

    public void SetOnPlayerServiceListener(OnPlayerListener l) {
        listener = l;
    }
}
