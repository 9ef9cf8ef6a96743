/*
 * Plays one audio ad at a time through a MediaPlayer. A TargetSpotRequest delivers ad data, the
 * player prepares its mp3 asynchronously, and launchAd starts playback once it is prepared. During
 * playback a 200 ms timer updates the remaining time and fires quartile calls through
 * TargetSpotQuartile, and an optional 500 ms timer reveals the skip button. Completion and skip go
 * through reloadAtEnd, which rebuilds the player and requests the next ad. Outcomes reach the
 * owner through the OnEventTS from setOnEventTS. The handlers call it without a null check, so it
 * must be set before any callback fires.
 */
package com.obtalin.ravenesslibrarytargetspot.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.obtalin.ravenesslibrary.divers.MyTimer;
import com.obtalin.ravenesslibrarytargetspot.objet.ResultTargetSpot;
import com.obtalin.ravenesslibrarytargetspot.utils.WrapperCallUrl;

public class TargetSpot {
    public static final String TAG = "MY_DEBUG_TARGETSPOT";
    ResultTargetSpot.AdTargetSpot adTargetSpot = null;
    Context context;
    TargetSpotRequest targetSpotRequest;
    /**
     * isReady is set only once the player finishes preparing. isPlaying is true from launchAd
     * until stop, completion or a player error.
     */
    protected boolean isReady = false;
    boolean isPlaying = false;
    private MediaPlayer mMediaPlayer = null;
    MyTimer myTimerTimeLeftAndQuartile = null;
    MyTimer myTimerSkip = null;
    TargetSpotQuartile targetSpotQuartile;
    TargetSpotView targetSpotView;
    AudioManager mAudio;
    /**
     * Skip delay in milliseconds. With zero or less, no skip timer is created and myTimerSkip
     * stays null.
     */
    int AUDIO_ADS_SKIP_IN_X_MS;

    public interface OnEventTS {
        void onSkip();void onError(String s);void noFill();void onCompleted();
    }
    public TargetSpot(Context context, TargetSpotRequest targetSpotRequest, AudioManager mAudio, TargetSpotView targetSpotView, int skipXSeconds) {
        this.targetSpotView = targetSpotView;
        this.targetSpotRequest = targetSpotRequest;
        this.context = context;
        this.mAudio = mAudio;
        this.AUDIO_ADS_SKIP_IN_X_MS = skipXSeconds * 1000;
        targetSpotQuartile = new TargetSpotQuartile(new WrapperCallUrl(targetSpotRequest.wsApi));
        // The player must exist before the request callbacks are registered, because onSuccess
        // gives it the mp3 URL. The timers come afterwards, since initPlayer accepts a null timer.
        initPlayer();
        initTimerTimeLeft();
        initTimerSkip();
        targetSpotRequest.setOnEvent(new TargetSpotRequest.OnEvent() {
            @Override
            public void onSuccess(ResultTargetSpot.AdTargetSpot adTargetSpot) {
                try {
                    TargetSpot.this.adTargetSpot = adTargetSpot;
                    // Handing the ad to the quartile helper clears its sent flags, so each
                    // milestone can fire once for this ad.
                    targetSpotQuartile.setAdTargetSpot(TargetSpot.this.adTargetSpot);
                    Log.d(TAG, "TargetSpot:targetSpotRequest.setOnEvent.onSuccess.adTargetSpot.getUrlMp3()=" + TargetSpot.this.adTargetSpot.getUrlMp3());
                    mMediaPlayer.setDataSource(TargetSpot.this.adTargetSpot.getUrlMp3());
                    // Preparation is asynchronous, so isReady flips in the prepared listener, not
                    // here. Any exception from setting the source or preparing is passed to
                    // onError.
                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    onEventAudio.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {
                // Dropping the ad makes hasAds return false until another success arrives.
                TargetSpot.this.adTargetSpot = null;
                isReady = false;
                onEventAudio.onError(s);
                if (myTimerSkip != null)
                    myTimerSkip.stop();
            }

            @Override
            public void onNoFill() {
                TargetSpot.this.adTargetSpot = null;
                isReady = false;
                onEventAudio.noFill();
                if (myTimerSkip != null)
                    myTimerSkip.stop();
            }
        });
        if(targetSpotView!=null) {
            // A tap on skip goes through stop, which does nothing unless an ad is playing.
            targetSpotView.skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stop();
                }
            });
        }
    }
    protected OnEventTS onEventAudio = null;
    public void setOnEventTS(OnEventTS o){
        onEventAudio = o;
    }

    public boolean hasAds() {
        return adTargetSpot != null;
    }

    public void stop() {
        if (!isPlaying)
            return;
        myTimerTimeLeftAndQuartile.stop();
        mMediaPlayer.stop();
        // reloadAtEnd replaces the player and asks for the next ad before onSkip is reported.
        reloadAtEnd();
        onEventAudio.onSkip();
    }

    private void initTimerTimeLeft() {
        myTimerTimeLeftAndQuartile = new MyTimer(context, 200, new MyTimer.OnEvent() {
            @Override
            public void tick(int ms) {
                if (mMediaPlayer != null) {
                    // MediaPlayer reports -1 when the duration is not available. The view then
                    // shows zero and no quartile is checked.
                    if (mMediaPlayer.getDuration() == -1) {
                        if (targetSpotView!=null)
                            targetSpotView.setTimeLeftInMs(0);
                        return;
                    }
                    if(targetSpotView!=null)
                        targetSpotView.setTimeLeftInMs(mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition());
                    targetSpotQuartile.checkSendInterQuartile(mMediaPlayer.getDuration(), mMediaPlayer.getCurrentPosition());
                }
            }
        });
    }

    private void initTimerSkip() {
        if (AUDIO_ADS_SKIP_IN_X_MS > 0) {
            myTimerSkip = new MyTimer(context, 500, new MyTimer.OnEvent() {
                @Override
                public void tick(int ms) {
                    // The button appears on the first tick whose ms reaches the delay, and the
                    // timer stops itself. With skipXSeconds 5, that is the first tick at 5000 or
                    // more.
                    if (ms >= AUDIO_ADS_SKIP_IN_X_MS) {
                        if(targetSpotView!=null)
                            targetSpotView.skip.setVisibility(View.VISIBLE);
                        myTimerSkip.stop();
                    }
                }
            });
        }
    }

    private void reloadAtEnd() {
        // A fresh player is built, which also stops the progress timer. Then the flags are
        // cleared, the skip button and the view are hidden, and the next ad is requested.
        initPlayer();
        isPlaying = false;
        isReady = false;
        if(targetSpotView!=null)
            targetSpotView.skip.setVisibility(View.GONE);
        if(targetSpotView!=null)
            targetSpotView.setTimeLeftInMs(0);
        targetSpotRequest.load();
        if (myTimerSkip != null)
            myTimerSkip.stop();
        if(targetSpotView!=null)
            targetSpotView.setVisible(false);
    }

    private void initPlayer() {
        // This is null on the constructor's call, since the timers are created afterwards.
        if(myTimerTimeLeftAndQuartile!=null)
            myTimerTimeLeftAndQuartile.stop();
        if (mMediaPlayer != null) {
            // The previous player is stopped and released before it is replaced, so only one
            // MediaPlayer is held.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isPlaying = false;
                isReady = false;
                if (myTimerSkip != null)
                    myTimerSkip.stop();
                onEventAudio.onError("mMediaPlayer.setOnErrorListener what=" + what + " extra=" + extra);
                // Returning false makes MediaPlayer also invoke the completion listener, per the
                // platform contract.
                return false;
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                isReady = true;
                Log.d(TAG, "mMediaPlayer.setOnPreparedListener isReady=" + isReady);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is rebuilt before the last call is sent. The quartile helper keeps
                // its own ad reference, so the completion URL can still be looked up.
                reloadAtEnd();
                targetSpotQuartile.sendLastQuartile();
                onEventAudio.onCompleted();
            }
        });
    }


    public boolean launchAd() {
        Log.d(TAG, "launchAd");
        // Refuses while the mp3 is still preparing or an ad is already playing.
        if (!isReady || isPlaying()) {
            return false;
        }
        // A muted music stream is raised to a fifth of its maximum: with a maximum of 15,
        // (int)(0.2*15) = 3.
        if (mAudio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
            mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (0.2 * mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
        Log.d(TAG, "launchAd isPlaying=" + isPlaying);
        isPlaying = true;
        mMediaPlayer.start();
        myTimerTimeLeftAndQuartile.run();
        if (myTimerSkip != null)
            myTimerSkip.run();
        if(targetSpotView!=null)
            targetSpotView.setVisible(true);
        if(targetSpotView!=null)
            targetSpotView.setAdTargetSpot(adTargetSpot);
        // The impression pixel is sent on every launch, but the start event only once per ad.
        targetSpotQuartile.sendPixelImpression();
        targetSpotQuartile.sendStartQuartile();
        return true;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void onResume() {
        // Resume and pause touch the player only while an ad is playing.
        if (isPlaying && mMediaPlayer != null)
            mMediaPlayer.start();
    }

    public void onPause() {
        if (isPlaying && mMediaPlayer != null)
            mMediaPlayer.pause();
    }

    /** Frees the last player when its owner is destroyed. */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
