/*
 * Wires Google Cast into the player through the shared CastContext. The constructor sets the
 * receiver application and the route button, and registers two listeners. The state listener
 * drives the button's visibility; the session listener turns session events into connected and
 * disconnected calls. Those calls keep castSession and report the state to the onEvent listener.
 * play, stop and setVolume act on the stored session, so they rely on a prior connection.
 */
package com.obtalin.ravenesslibrarycast.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Google Cast for the player: the route button is shown only when cast devices are found, a
 * session's start and end and its volume go to onEvent, and the player plays through the session
 * while connected.
 */
public class MyCast {
    public interface onEvent {
        void onConnectedVolume(double level);
        void castAvaliable(boolean avaliable);
        void showBtCast(boolean show);
        void onConnectedToCast(boolean connected);
    }

    private final onEvent listener;
    private final CastContext castContext;
    private CastSession castSession = null;

    public MyCast(Context c, MediaRouteButton mediaRouteButton, String receiverApplicationId, onEvent listener) {
        this.listener = listener;
        // The process-wide CastContext, so every MyCast shares the same session manager.
        castContext = CastContext.getSharedInstance(c);
        // Set before the button is set up, so that device discovery looks for this receiver.
        castContext.setReceiverApplicationId(receiverApplicationId);
        CastButtonFactory.setUpMediaRouteButton(c, mediaRouteButton);
        castContext.addCastStateListener(new CastStateListener() {
            @Override
            public void onCastStateChanged(int state) {
                // Any state other than NO_DEVICES_AVAILABLE, such as connecting or connected,
                // keeps the button visible.
                MyCast.this.listener.showBtCast(state != CastState.NO_DEVICES_AVAILABLE);
            }
        });
        castContext.getSessionManager().addSessionManagerListener(new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                // A started session and a resumed one both count as connected.
                connected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                // An ended session and a suspended one both clear the session and report it as
                // disconnected.
                disconnected();
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                connected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                disconnected();
            }
        }, CastSession.class);
        // The button's first state is given once the caller's constructor is done.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyCast.this.listener.showBtCast(castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE);
            }
        });
    }

    private void connected(CastSession session) {
        castSession = session;
        listener.onConnectedToCast(true);
        listener.castAvaliable(true);
        // The session volume runs from 0 to 1 and is scaled to the 0–100 bar: 0.35 gives 35.0.
        listener.onConnectedVolume(session.getVolume() * 100);
    }

    private void disconnected() {
        castSession = null;
        listener.onConnectedToCast(false);
        listener.castAvaliable(false);
    }

    public boolean isConnectedToCast() {
        // A stored session can still be disconnected, so the session's own state is checked too.
        return castSession != null && castSession.isConnected();
    }

    /** level: the volume bar's progress, 0 to 100. */
    public void setVolume(int level) {
        try {
            // Maps the bar to the session range: 40 gives 0.4. Any exception from the session is
            // printed and otherwise ignored.
            castSession.setVolume(level / 100.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play(String urlStream, String titre) {
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, titre);
        // Needs a session from connected(); the URL is loaded as a live MPEG audio stream, with
        // the title as metadata.
        castSession.getRemoteMediaClient().load(new MediaInfo.Builder(urlStream)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("audio/mpeg")
                .setMetadata(mediaMetadata)
                .build());
    }

    public void stop() {
        // Like play, this needs a connected session.
        castSession.getRemoteMediaClient().stop();
    }
}
