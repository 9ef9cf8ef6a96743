/*
 * Decides whether a TargetSpot audio ad plays before a radio station starts. The constructor
 * connects TargetSpot events to OnEventAudio and loads the request only once the app launch count
 * reaches the threshold. launchAudioAd stores the station, counts play clicks, and either starts
 * an ad through launchPlaying or hands the station back with canPlayRadio and a false flag.
 * Completion and skip hand it back with true and errors with false. noFill is passed on without
 * the station.
 */
package com.jalretor.radiolib.audio_ads;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpot;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpotRequest;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpotView;

public class MyTargetSpotAudio extends TargetSpot {

    int nbClickPlay = 0;
    int nbLaunch;
    ParamGestionApp paramGestionApp;
    UneRadio radioWantedToRead = null;
    /**
     * Set in the constructor before the event listener is installed, so every TargetSpot callback
     * can reach it.
     */
    protected OnEventAudio onEventAudio;
    public interface OnEventAudio {
        void canPlayRadio(UneRadio uneRadio, boolean canPlayRadioPubDone);
        void launchPlaying();
        void noFill();
    }

    public MyTargetSpotAudio(Context context, int nbLaunch,
                             ParamGestionApp paramGestionApp,
                             AudioManager audioManager,
                             TargetSpotRequest tsrPlayer,
                             TargetSpotView tsv,
                             OnEventAudio onEventAudio) {
        // The skip delay in seconds comes from the app parameters and is passed to the base class.
        super(context, tsrPlayer, audioManager, tsv, paramGestionApp.AUDIO_ADS_SKIP_IN_X_SEC);

        Log.d("MY_DEBUG_TARGETSPOT", "MyTargetSpotAudio:construct");
        this.nbLaunch = nbLaunch;
        this.onEventAudio = onEventAudio;
        this.paramGestionApp = paramGestionApp;

        //ajout du listener
        setOnEventTS(new OnEventTS() {
            @Override
            public void onError(String errorAd) {
                Log.d("MY_DEBUG_TARGETSPOT", "MyTargetSpotAudio:onError="+errorAd);
                // The false flag means no ad was played before the station is released.
                MyTargetSpotAudio.this.onEventAudio.canPlayRadio(radioWantedToRead, false);
            }

            @Override
            public void onCompleted() {
                MyTargetSpotAudio.this.onEventAudio.canPlayRadio(radioWantedToRead, true);
            }

            @Override
            public void onSkip() {
                // A skip counts as an ad that was played, the same as completion.
                MyTargetSpotAudio.this.onEventAudio.canPlayRadio(radioWantedToRead, true);
            }

            @Override
            public void noFill() {
                // The stored station is not passed here, so the listener decides what happens to
                // playback after a no-fill.
                MyTargetSpotAudio.this.onEventAudio.noFill();
            }
        });

        //le load ne se fait qu'à partir de AUDIO_ADS_ENABLED_AT_X_LAUNCH lancements
        if (nbLaunch >= paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH) {
            // Below the launch threshold the request is never loaded in this constructor; the log
            // in the else branch records both values.
            tsrPlayer.load();
        } else {
            Log.d("MY_DEBUG_TARGETSPOT", "MyTargetSpotAudio:construct load=false car nbLaunch >= paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH => "+nbLaunch+">="+paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH);
        }
    }

    /**
     * Each call to launchAudioAd increments the count before this check runs, so the first click
     * is checked as 1.
     */
    private boolean checkXClickPlay() {
        if (nbClickPlay == paramGestionApp.AUDIO_ADS_START_AT_X_PLAY)
            return true;
        // Unlike the Instreamatic version, repeats also require the launch threshold, though the
        // first START_AT_X_PLAY match does not. With START 1 and REPEAT 2, counts 1, 3, 5 fire;
        // counts below START never repeat (Java's % gives 0 for negative multiples too).
        if (paramGestionApp.AUDIO_ADS_START_AT_X_PLAY_REPEAT > 0 &&
                nbLaunch >= paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH &&
                nbClickPlay > paramGestionApp.AUDIO_ADS_START_AT_X_PLAY &&
                (nbClickPlay - paramGestionApp.AUDIO_ADS_START_AT_X_PLAY) % paramGestionApp.AUDIO_ADS_START_AT_X_PLAY_REPEAT == 0)
            return true;
        return false;
    }

    /**
     * Returns true only when an ad was started. While an ad is playing it only replaces the stored
     * station. Otherwise, if no ad starts, it releases the station with a false flag.
     */
    public boolean launchAudioAd(UneRadio uneRadio) {

        Log.d("MY_DEBUG_TARGETSPOT", "MyTargetSpotAudio:launchAudioAd isPlaying="+isPlaying()+" isReady="+isReady);

        radioWantedToRead = uneRadio;
        if (!isPlaying()) {
            // Incremented before both the log and the decision, so both see the same count.
            nbClickPlay++;
            Log.d("MY_DEBUG_TARGETSPOT", "MyTargetSpotAudio:launchAudioAd checkXClickPlay="+checkXClickPlay()+" paramGestionApp.AUDIO_ADS_ENABLED="+paramGestionApp.AUDIO_ADS_ENABLED);
            // The launch threshold is not tested here; it applies only through the repeat branch
            // of checkXClickPlay. The START-th click can therefore try launchAd even below the
            // threshold, when the constructor has skipped the load.
            if (paramGestionApp.AUDIO_ADS_ENABLED && checkXClickPlay() && launchAd()) {
                onEventAudio.launchPlaying();

                Log.d("MY_DEBUG_TARGETSPOT", "MyTargetSpotAudio.launchAd done");

                return true;
            } else {
                // Reached when ads are disabled, the click does not qualify or launchAd fails; in
                // every case the station is released with a false flag.
                onEventAudio.canPlayRadio(radioWantedToRead, false);
            }
        }

        return false;
    }
}
