/*
 * Front end the activity uses to start and stop radios. It binds the app's player service on
 * construction and forwards every service event to one OnPlayerListener. While a cast device is
 * connected, it sends radios there instead. A play request made before the binding completes is
 * kept in radioEnAttente and replayed in onServiceConnected. castPlaying records whether the
 * current playback runs on the cast device; play, stop and isPlaying read it together with the
 * connection state.
 */
package com.jalretor.radiolib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.mediarouter.app.MediaRouteButton;

import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrarycast.core.MyCast;

/**
 * The activity's player: binds the app's player service (getClassService) and relays its events
 * to OnPlayerListener; while a cast device is connected, radios play on it instead. The service
 * calls back on the main thread, so the listener is called there too.
 */
public abstract class MyPlayerAbstract {
    protected Context mContext;
    /** Null until the service is bound. */
    public MyPlayerServiceAbstract mService = null;
    /**
     * Built in the constructor before the service binding is requested, so play can check the cast
     * connection even while mService is still null.
     */
    public MyCast myCast;
    protected OnPlayerListener onPlayerListener = null;
    /** Radio asked for before the service was bound: played once it is. */
    UneRadio radioEnAttente = null;
    /**
     * True from a cast play until stop; isPlaying trusts it only while a cast device is connected.
     */
    boolean castPlaying = false;

    /**
     * Both hooks are called from this constructor, before a subclass's own field initialisers have
     * run, so they must not depend on those fields.
     */
    public abstract Class<?> getClassService();
    public abstract String getReceiverApplicationId();

    public interface OnPlayerListener {
        void OnPlayerErrorListener(String error, boolean withPlayer);
        void OnPlayerErrorListenerAdmin(String error);
        void OnPlayerTimerListener(int secondesRestantes);
        void OnPlayerStopListener();
        void OnPlayerPauseListener();
        void OnPlayerInitPlayingListener(UneRadio radioAsked);
        void OnPlayerInitNotPlayingListener();
        void OnPlayerPlayListener();
        void OnPlayerTitleChangeListener(String title, boolean withImg);
        void OnPlayerServiceStreamChange(String stream);
        void onPlayerStreamFormat(String stream);
        void OnPlayerPreviousAsked();
        void OnPlayerNextAsked();
        void OnPlayerFindAsked(String text);
        void OnPlayerBufferingListener(int bufferingPercent);
    }

    public MyPlayerAbstract(Context c, MediaRouteButton mediaRouteButton, MyCast.onEvent listener) {
        mContext = c;
        // The receiver application id tells the cast device which receiver to load for this app.
        myCast = new MyCast(c, mediaRouteButton, getReceiverApplicationId(), listener);
        // The connection arrives later through serviceConnection, so mService is still null when
        // the constructor returns. BIND_AUTO_CREATE creates the service if it is not running yet.
        mContext.bindService(new Intent(mContext, getClassService()), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Must be set before the binding completes: onServiceConnected and every relayed event call
     * onPlayerListener without a null check.
     */
    public void SetOnPlayerListener(OnPlayerListener l) {
        onPlayerListener = l;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds because the service hands out its local binder for any intent without
            // the media-browser action, and this binding intent has none.
            mService = ((MyPlayerServiceAbstract.LocalBinder) binder).getService();
            // From here on, service events flow through onPlayerServiceListener to the activity's
            // listener.
            mService.SetOnPlayerServiceListener(onPlayerServiceListener);
            // The activity shows what the service is already playing (e.g. after the alarm).
            if (mService.isPlaying()) {
                onPlayerListener.OnPlayerInitPlayingListener(mService.getRadio());
            } else {
                onPlayerListener.OnPlayerInitNotPlayingListener();
            }
            // Replays the request play queued while mService was null.
            if (radioEnAttente != null) {
                try {
                    mService.play(radioEnAttente);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed replay is reported with withPlayer true, the same as a service
                    // error.
                    onPlayerListener.OnPlayerErrorListener("", true);
                }
                // Cleared even after a failure, so the radio is not tried again on a later
                // reconnection.
                radioEnAttente = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped: play queues radios again in radioEnAttente until the
            // next onServiceConnected.
            mService = null;
        }
    };

    /**
     * Maps each service event one to one onto the activity listener. A plain service error becomes
     * OnPlayerErrorListener with withPlayer true; admin errors go to their own callback.
     */
    private final MyPlayerServiceAbstract.OnPlayerServiceListener onPlayerServiceListener = new MyPlayerServiceAbstract.OnPlayerServiceListener() {
        @Override
        public void OnPlayerServiceTitleChangeListener(String titre, boolean isError) {
            onPlayerListener.OnPlayerTitleChangeListener(titre, isError);
        }

        @Override
        public void onPlayerStreamFormat(String formatStream) {
            onPlayerListener.onPlayerStreamFormat(formatStream);
        }

        @Override
        public void OnPlayerServiceBufferListener(int valeur) {
            onPlayerListener.OnPlayerBufferingListener(valeur);
        }

        @Override
        public void OnPlayerServiceErrorListener(String erreur) {
            onPlayerListener.OnPlayerErrorListener(erreur, true);
        }

        @Override
        public void OnPlayerServiceErrorListenerAdmin(String msg) {
            onPlayerListener.OnPlayerErrorListenerAdmin(msg);
        }

        @Override
        public void OnPlayerServicePlayListener() {
            onPlayerListener.OnPlayerPlayListener();
        }

        @Override
        public void OnPlayerServicePauseListener() {
            onPlayerListener.OnPlayerPauseListener();
        }

        @Override
        public void OnPlayerServiceStopListener() {
            onPlayerListener.OnPlayerStopListener();
        }

        @Override
        public void OnPlayerServiceTimerListener(int secondes_restantes) {
            onPlayerListener.OnPlayerTimerListener(secondes_restantes);
        }

        @Override
        public void OnPlayerServiceNextAsked() {
            onPlayerListener.OnPlayerNextAsked();
        }

        @Override
        public void OnPlayerServicePreviousAsked() {
            onPlayerListener.OnPlayerPreviousAsked();
        }

        @Override
        public void OnPlayerServiceStreamChange(String stream) {
            onPlayerListener.OnPlayerServiceStreamChange(stream);
        }

        @Override
        public void OnPlayerServiceFindAsked(String text) {
            onPlayerListener.OnPlayerFindAsked(text);
        }
    };

    public void play(UneRadio r) throws Exception {
        // With a cast device connected, the radio's first stream goes to it and the service is not
        // touched. The play event fires at once rather than waiting for the device to start.
        if (myCast.isConnectedToCast()) {
            myCast.play(r.getStream(0), r.getNom());
            castPlaying = true;
            onPlayerListener.OnPlayerPlayListener();
            return;
        }
        // Started as well as bound, so the radio goes on playing once the activity is gone.
        mContext.startService(new Intent(mContext, getClassService()));
        if (mService == null) {
            // Only the latest request is kept: a second play before the binding completes replaces
            // the first.
            radioEnAttente = r;
        } else {
            mService.play(r);
        }
    }

    public void stop() {
        // Clearing the pending radio keeps a stop issued before the binding from being undone by
        // onServiceConnected.
        radioEnAttente = null;
        // The cast device is stopped only if this player started playback on it and it is still
        // connected.
        if (castPlaying && myCast.isConnectedToCast()) {
            myCast.stop();
        }
        castPlaying = false;
        // The service is stopped as well, even after a cast playback; this is skipped while it is
        // unbound.
        if (mService != null) {
            mService.stop();
        }
    }

    public boolean isPlaying() {
        // While connected, the cast flag alone decides, so local service playback is not reported.
        if (myCast.isConnectedToCast()) {
            return castPlaying;
        }
        return mService != null && mService.isPlaying();
    }
}
