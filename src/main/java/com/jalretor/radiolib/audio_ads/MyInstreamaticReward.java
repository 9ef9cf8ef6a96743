/*
 * Runs an Instreamatic voice ad for a reward flow and passes each lifecycle event on to the
 * OnEventReward given to the constructor. Ready and started events become ready and bufferingOff,
 * completion becomes completed, and an ended read becomes skipped. launchAd adds a bufferingOn
 * signal whenever the base launch succeeds. Unlike MyInstreamaticAudio, the site id is passed
 * whatever the enabled flag says, and the activity serves as both activity and context.
 */
package com.jalretor.radiolib.audio_ads;

import android.app.Activity;
import android.media.AudioManager;
import android.util.Log;
import android.view.ViewGroup;

import com.instreamatic.adman.Type;
import com.instreamatic.adman.view.core.AdmanViewBindFactory;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibraryinstreamatic.code.CustomAdmanViewBindFactory;
import com.obtalin.ravenesslibraryinstreamatic.code.MyInstreamaticAbstract;

public class MyInstreamaticReward extends MyInstreamaticAbstract {

    protected MyInstreamaticReward.OnEventReward onEventReward ;
    AdmanViewBindFactory admanViewBindFactory;

    public MyInstreamaticReward(Activity activityContext, ViewGroup content, CustomAdmanViewBindFactory admanViewBindFactory,
                                ParamGestionApp paramGestionApp, AudioManager audioManager,  OnEventReward onEventReward) {
        super(activityContext, activityContext,
                content, Type.VOICE, paramGestionApp.AUDIO_ADS_INSTREAMTIC_SITE_ID,
                admanViewBindFactory,
                audioManager);

        // Assigned before setOnEvent so that every callback below can reach the listener.
        this.onEventReward = onEventReward;

        Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticReward:construct");
        this.admanViewBindFactory = admanViewBindFactory;

        setOnEvent(new OnEvent() {
            @Override
            public void onEndedRead() {
                Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticReward:initInstreamatic.onEndedRead");
                // Every end of read is reported as skipped; a completion arrives separately
                // through onCompleted.
                MyInstreamaticReward.this.onEventReward.skipped();
            }

            @Override
            public void onCompleted() {
                Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticReward:initInstreamatic.onCompleted");
                MyInstreamaticReward.this.onEventReward.completed();
            }

            @Override
            public void onReady() {
                Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticReward:initInstreamatic.onReady");
                MyInstreamaticReward.this.onEventReward.ready();
            }

            @Override
            public void onStarted() {
                Log.d("MY_DEBUG_INSTREAMATIC", "MyInstreamaticReward:initInstreamatic.onStarted");
                MyInstreamaticReward.this.onEventReward.bufferingOff();
            }
        });
    }

    @Override
    public int getRequestCodePermissionRecordAudio() {
        // Uses the same request code, 150, as MyInstreamaticAudio.
        return 150;
    }

    @Override
    public boolean launchAd() {
        // The base class decides whether an ad starts; this override only adds a listener signal.
        boolean retour = super.launchAd();

        // bufferingOn is sent only after a successful launch, so a failed launch gives the
        // listener no buffering signal, only the false result.
        if (retour)
            onEventReward.bufferingOn();

        return retour;
    }

    public interface OnEventReward {
        void bufferingOn();
        void bufferingOff();

        void ready();
        void skipped();
        void completed();
    }
}
