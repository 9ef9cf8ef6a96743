package com.jalretor.myplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;

/**
 * Plays a radio stream with the platform MediaPlayer; song titles come from the stream's ICY
 * metadata, polled by GetIcyMetadata when the radio allows it. Called on the main thread, so the
 * MediaPlayer events arrive there too.
 */
public class MyPlayer extends MyPlayerAbstract {
    /**
     * Null whenever no stream is loaded; the title callback and stop() both rely on this.
     */
    MediaPlayer mediaPlayer = null;
    GetIcyMetadata getIcyMetadata;

    public MyPlayer(Context c) {
        super(c);
        getIcyMetadata = new GetIcyMetadata(c);
        getIcyMetadata.setOnEventData(new GetIcyMetadata.onEventDataReceived() {
            @Override
            public void OnGetData(String titre) {
                // A title still in flight after a stop is dropped.
                if (mediaPlayer != null) {
                    listener.OnPlayerServiceTitleChangeListener(titre);
                }
            }

            @Override
            public void OnError(String error) {
            }
        });
    }

    public void play(boolean getTitreAllowed, final String urlStream, final String idRadio) throws Exception {
        // Releasing the earlier player and title polling first means one play call never leaves
        // two streams or two pollers running.
        stop();
        mediaPlayer = new MediaPlayer();
        // The partial wake lock keeps the CPU running with the screen off while this MediaPlayer
        // plays.
        mediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // start() waits for onPrepared, since prepareAsync returns before the stream is
                // ready.
                mp.start();
                listener.OnPlayerServicePlayListener();
                listener.OnPlayerServiceBufferListener(100);
                listener.onPlayerAudioTrackCreated();
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    listener.OnPlayerServiceBufferListener(0);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.OnPlayerServiceBufferListener(100);
                }
                // Returning false leaves every info code unhandled here.
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The player is released before the listener runs, so a failover that calls play
                // again starts from a clean state.
                stop();
                listener.OnPlayerServiceErrorListener("what=" + what + " extra=" + extra, idRadio, urlStream);
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with onCompletion.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A live stream only ends when the server closes it.
                stop();
                listener.OnPlayerServiceErrorListener("event playerStopped", idRadio, urlStream);
            }
        });
        mediaPlayer.setDataSource(urlStream);
        mediaPlayer.prepareAsync();
        // Title polling starts while the stream is still preparing.
        getIcyMetadata.run(urlStream, getTitreAllowed);
    }

    /** Stops without any event, so the service does not take it for a stream error. */
    public void stop() {
        getIcyMetadata.stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
