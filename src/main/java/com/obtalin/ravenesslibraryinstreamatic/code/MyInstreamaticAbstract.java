/*
 * Wraps an Adman ad player. It builds one request from the site id, region and ad type, creates
 * and preloads an Adman instance, and reacts to its ad and voice events. READY marks an ad as
 * launchable and launchAd then starts it. SKIPPED, COMPLETED and FAILED clear the ready and
 * playing flags and rebuild a fresh Adman from the same request before preloading again.
 * Subclasses supply the audio-permission request code. The handlers call onEvent without a null
 * check, so setOnEvent must be called before any ad event arrives.
 */
package com.obtalin.ravenesslibraryinstreamatic.code;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.instreamatic.adman.Adman;
import com.instreamatic.adman.AdmanRequest;
import com.instreamatic.adman.IAdman;
import com.instreamatic.adman.Region;
import com.instreamatic.adman.Type;
import com.instreamatic.adman.event.AdmanEvent;
import com.instreamatic.adman.view.IAdmanView;
import com.instreamatic.adman.voice.AdmanVoice;
import com.instreamatic.adman.voice.VoiceEvent;

public abstract class MyInstreamaticAbstract implements AdmanEvent.Listener, VoiceEvent.Listener {
    public static final String TAG = "MY_DEBUG_INSTREAMATIC";

    private CustomAdmanViewBindFactory admanViewBindFactory;

    private AdmanRequest request;
    protected IAdman adman;

    Context context;
    private Activity activity;
    private AudioManager mAudio;
    private ViewGroup viewGroup;
    /**
     * ready becomes true only on READY. isPlaying becomes true in launchAd. Both become false
     * after SKIPPED, FAILED or COMPLETED.
     */
    private boolean ready = false;
    private boolean isPlaying = false;
    public interface OnEvent{
        void onReady();void onStarted();void onCompleted();void onEndedRead();
    }
    protected OnEvent onEvent = null;
    public MyInstreamaticAbstract(Activity activity, Context context, ViewGroup viewGroup, Type typeAd, int siteId, CustomAdmanViewBindFactory admanViewBindFactory, AudioManager mA) {
        this.admanViewBindFactory = admanViewBindFactory;
        this.viewGroup = viewGroup;
        this.mAudio=mA;
        this.context = context;
        this.activity = activity;
        Log.d(TAG, "MyInstreamaticAbstract:init site_id=" + siteId);
        // Site id 1063 selects Region.GLOBAL and any other id selects Region.EUROPE. The request
        // is built once and reused by every reinitAdman call.
        request = new AdmanRequest.Builder().setSiteId(siteId).setRegion(siteId==1063?Region.GLOBAL:Region.EUROPE).setType(typeAd).build();
        reinitAdman();
        // With a zero or negative site id the Adman instance exists but nothing is preloaded here;
        // a later preload, such as after the audio permission is granted, still can.
        if(siteId>0)
            adman.preload();
    }
    protected void setOnEvent(OnEvent onEvent){
        this.onEvent = onEvent;
    }
    public boolean isPlaying(){
        return isPlaying;
    }
    public void skip(){
        if(isPlaying)
            adman.skip();
    }
    public boolean launchAd(){

        if(ready) {
            // A muted music stream is raised to a fifth of its maximum: with a maximum of 15,
            // (int)(0.2*15) = 3. Any non-zero volume is left alone.
            if(mAudio.getStreamVolume(AudioManager.STREAM_MUSIC)==0)
                mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (0.2*mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
            adman.sendCanShow();
            adman.start();
            isPlaying = true;
        }
        // Returns false without touching the player when no READY has arrived since the last
        // reset.
        return ready;
    }
    private CustomAdmanView customAdmanView=null;
    /**
     * Replaces adman with a new instance for the same request. The view and voice modules are
     * bound only when an activity was given. Both listeners are registered on each new dispatcher.
     */
    private void reinitAdman(){
        adman = new Adman(context, request);
        if (activity != null) {
            admanViewBindFactory.refresh();
            customAdmanView = new CustomAdmanView(activity, admanViewBindFactory, viewGroup);
            adman.bindModule(customAdmanView);
            adman.bindModule(new AdmanVoice(context));
        }
        adman.getDispatcher().addListener(AdmanEvent.TYPE, this);
        adman.getDispatcher().addListener(VoiceEvent.TYPE, this);
    }
    public void onPause() {
        adman.pause();
    }

    public void onResume() {
        // Resumes only an ad started through launchAd, while onPause pauses unconditionally.
        if(isPlaying)
            adman.play();
    }

    public void onDestroy() {
        adman.getDispatcher().removeListener(AdmanEvent.TYPE, this);
        adman.getDispatcher().removeListener(VoiceEvent.TYPE, this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Looks up the module bound under the name view and asks it to rebuild after the
        // configuration change.
        IAdmanView view = (IAdmanView) adman.getModule("view");
        view.rebuild();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Preloads only when the code matches the subclass's record-audio request code and the
        // first result is granted; an empty result array counts as not granted.
        if (requestCode == getRequestCodePermissionRecordAudio()) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                adman.preload();
            }
        }
    }

    @Override
    public void onVoiceEvent(VoiceEvent event) {
        Log.d(TAG, "MyInstreamaticAbstract:onVoiceEvent");
        // The view factory is refreshed on every voice event, and likewise on every ad event,
        // before the type is handled.
        if(admanViewBindFactory!=null)
            admanViewBindFactory.refresh();
        switch (event.getType()) {
            case UPDATE: {
                Log.d(TAG, "onVoiceEvent: " + event.getType().name() + " -- " + event.getTranscript());
                break;
            }
            case RESPONSE: {
                Log.d(TAG, "onVoiceEvent: " + event.getType().name() + " -- " + event.getResponse().action);
                break;
            }

            default:
                Log.d(TAG, "onVoiceEvent: " + event.getType().name());
                break;
        }
    }
    public static final int MAX_ERROR = 10;
    /**
     * Counts FAILED events; a retry is scheduled only while the count is below MAX_ERROR.
     */
    private int nbError=0;

    @Override
    public void onAdmanEvent(AdmanEvent event) {
        Log.d(TAG, "onAdmanEvent: " + event.getType().name());
        if(admanViewBindFactory!=null)
            admanViewBindFactory.refresh();
        switch (event.getType()) {
            case READY: {
                ready = true;
                onEvent.onReady();
                break;
            }
            case SKIPPED: {
                // A skip is reported as onEndedRead, and a new instance is built and preloaded at
                // once.
                isPlaying = false;
                ready = false;
                onEvent.onEndedRead();
                reinitAdman();
                adman.preload();
                break;
            }
            case FAILED: {
                isPlaying = false;
                ready = false;
                onEvent.onEndedRead();
                // The retry is posted one second later on the main thread. The check uses the
                // count before incrementing, so the first ten failures (nbError 0 to 9) each
                // retry, and the eleventh and later do not.
                if (nbError < MAX_ERROR)
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reinitAdman();
                            adman.preload();
                        }
                    }, 1000);
                nbError++;
                break;
            }
            case COMPLETED: {
                ready = false;
                isPlaying = false;
                // Reports onCompleted rather than onEndedRead, then rebuilds and preloads as
                // SKIPPED does.
                onEvent.onCompleted();
                reinitAdman();
                adman.preload();
                break;
            }
            case STARTED: {
                onEvent.onStarted();
                break;
            }
            default: {
                break;
            }
        }
    }
    public abstract int getRequestCodePermissionRecordAudio();
}
