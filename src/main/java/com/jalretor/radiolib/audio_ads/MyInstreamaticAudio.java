/*
 * Decides whether an Instreamatic audio ad plays before a radio station starts, and holds the
 * player block hidden while the ad runs. launchAudioAd stores the requested station and counts
 * play clicks. It then either starts an ad or hands the station straight back through
 * canPlayRadio. When the ad ends, completes or its close view is touched, the block is shown again
 * and the stored station is handed back. setOnEventAudio must be called before launchAudioAd or
 * any ad event, because every callback uses onEventAudio directly.
 */
package com.jalretor.radiolib.audio_ads;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.instreamatic.adman.Type;
import com.instreamatic.adman.view.AdmanViewType;
import com.instreamatic.adman.view.core.AdmanViewBindFactory;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibraryinstreamatic.code.CustomAdmanViewBindFactory;
import com.obtalin.ravenesslibraryinstreamatic.code.MyInstreamaticAbstract;

public class MyInstreamaticAudio extends MyInstreamaticAbstract {

    /**
     * Counts launchAudioAd calls made while no ad was playing; checkXClickPlay compares it against
     * the start and repeat settings.
     */
    int nbClickPlay = 0;
    int nbLaunch;
    ParamGestionApp paramGestionApp;
    /**
     * Latest station passed to launchAudioAd; it is handed back through canPlayRadio when the ad
     * finishes or is closed.
     */
    UneRadio radioWantedToRead = null;
    View block_player_to_hide_when_playing;
    AdmanViewBindFactory admanViewBindFactory;
    public MyInstreamaticAudio(Activity activityContext, Context context, ViewGroup content, int nbLaunch, View block_player_to_hide_when_playing, CustomAdmanViewBindFactory admanViewBindFactory,
                               ParamGestionApp paramGestionApp,
                               AudioManager audioManager) {
        // A site id of 0 is passed when audio ads are disabled in the app parameters.
        super(activityContext, context, content, Type.ANY,
                paramGestionApp.AUDIO_ADS_ENABLED?paramGestionApp.AUDIO_ADS_INSTREAMTIC_SITE_ID:0,
                admanViewBindFactory,
                audioManager);

        Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:construct");
        this.nbLaunch = nbLaunch;
        this.paramGestionApp = paramGestionApp;
        this.admanViewBindFactory = admanViewBindFactory;
        this.block_player_to_hide_when_playing = block_player_to_hide_when_playing;

        setOnEvent(new OnEvent() {
            @Override
            public void onEndedRead() {
                Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:initInstreamatic.onEndedRead");
                // Shows the player block hidden in launchAudioAd again, then releases the stored
                // station.
                block_player_to_hide_when_playing.setVisibility(View.VISIBLE);
                onEventAudio.canPlayRadio(radioWantedToRead);
            }

            @Override
            public void onCompleted() {
                Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:initInstreamatic.onCompleted");
                block_player_to_hide_when_playing.setVisibility(View.VISIBLE);
                onEventAudio.canPlayRadio(radioWantedToRead);
            }

            @Override
            public void onReady() {
                Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:initInstreamatic.onReady");
            }

            @Override
            public void onStarted() {
                Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:initInstreamatic.onStarted");
                // Clears the flag that launchAudioAd set, so isBuffering() reports true only
                // between a successful launch and the start of the ad.
                isBuffering = false;
                onEventAudio.bufferingOff();
            }
        });

        // bouton de fermeture : passe la pub et rend la main au lecteur
        if (admanViewBindFactory != null && admanViewBindFactory.getBindings().containsKey(AdmanViewType.CLOSE))
            admanViewBindFactory.container.findViewById(admanViewBindFactory.getBindings().get(AdmanViewType.CLOSE)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:bt_close.onClick");
                    // Skips the ad and then calls onEndedRead itself, so the player block is shown
                    // and the station handed back as soon as the view is touched.
                    adman.skip();
                    onEvent.onEndedRead();
                    // Returning false leaves the touch unconsumed, so the view's own touch
                    // handling still runs.
                    return false;
                }
            });
    }

    /**
     * Stays null until setOnEventAudio is called.
     */
    protected OnEventAudio onEventAudio = null;

    private boolean isBuffering = false;

    public boolean isBuffering() {
        return isBuffering;
    }

    public interface OnEventAudio {
        void bufferingOn();
        void bufferingOff();
        void launchPlaying();

        void canPlayRadio(UneRadio uneRadio);
    }

    @Override
    public int getRequestCodePermissionRecordAudio() {
        // Uses the same request code, 150, as MyInstreamaticReward.
        return 150;
    }

    public void setOnEventAudio(OnEventAudio onEventAudio) {
        this.onEventAudio = onEventAudio;
    }

    /**
     * With START 0 and REPEAT 3, the first test never matches once launchAudioAd has incremented
     * the count, but counts 3, 6 and 9 still fire through the repeat branch.
     */
    private boolean checkXClickPlay() {
        if (nbClickPlay == paramGestionApp.AUDIO_ADS_START_AT_X_PLAY)
            return true;
        // With START 2 and REPEAT 3, counts 5, 8, 11 also fire. Only counts above START repeat,
        // as Java's % also gives 0 for negative multiples. A REPEAT of 0 is skipped by the guard,
        // avoiding division by zero.
        if (paramGestionApp.AUDIO_ADS_START_AT_X_PLAY_REPEAT > 0 && nbClickPlay > paramGestionApp.AUDIO_ADS_START_AT_X_PLAY && (nbClickPlay - paramGestionApp.AUDIO_ADS_START_AT_X_PLAY) % paramGestionApp.AUDIO_ADS_START_AT_X_PLAY_REPEAT == 0)
            return true;
        return false;
    }

    /**
     * Returns true only when an ad was started. While an ad is playing it only replaces the stored
     * station and returns false. Otherwise, if no ad starts, it hands the station back at once.
     */
    public boolean launchAudioAd(UneRadio uneRadio) {
        Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:launchAudioAd isPlaying="+isPlaying());

        radioWantedToRead = uneRadio;

        // When an ad is already playing, the station that ends up handed back is the one from the
        // latest call.
        if (!isPlaying()) {

            Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:launchAudioAd paramGestionApp.AUDIO_ADS_ENABLED="+paramGestionApp.AUDIO_ADS_ENABLED);
            Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:launchAudioAd paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH="+paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH);

            Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:launchAudioAd nbClickPlay="+nbClickPlay);
            Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:launchAudioAd nbLaunch="+nbLaunch);

            Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio:launchAudioAd checkXClickPlay="+checkXClickPlay());
            // The log above evaluates the check on the old count, while the decision below uses
            // the incremented one. With START 1, the first click therefore fires.
            nbClickPlay++;

            // && short-circuits, so launchAd is tried only when every gate passes; a launchAd that
            // fails also ends in canPlayRadio.
            if (paramGestionApp.AUDIO_ADS_ENABLED && nbLaunch >=paramGestionApp.AUDIO_ADS_ENABLED_AT_X_LAUNCH && checkXClickPlay() && launchAd()) {
                Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticAudio.launchAd done");

                isBuffering = true;
                onEventAudio.launchPlaying();
                onEventAudio.bufferingOn();

                // Stays hidden until onEndedRead, onCompleted or the close view shows it again.
                block_player_to_hide_when_playing.setVisibility(View.GONE);

                return true;
            } else {
                onEventAudio.canPlayRadio(radioWantedToRead);
            }
        }
        return false;
    }
}
