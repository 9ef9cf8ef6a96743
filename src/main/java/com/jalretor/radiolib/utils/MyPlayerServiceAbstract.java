/*
 * Runs radio playback as a bound, started media browser service around one MyPlayer. It keeps the
 * foreground notification, media session, wifi lock and sleep timer in step with playback, and
 * reports to one OnPlayerServiceListener. A request goes through play, which may hand the radio to
 * the audio-ad helper first; playNow then resets state and playBis starts the current stream.
 * Player errors advance indexRadioStream to the radio's next stream, or stop the service when none
 * is left. Stops from the UI, notification, media keys, headphone unplug, calls and the timer end
 * in stop or partialStop, which reset mState, the sole basis of isPlaying.
 */
package com.jalretor.radiolib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalretor.myplayer.MyPlayer;
import com.jalretor.myplayer.MyPlayerAbstract;
import com.jalretor.radiolib.audio_ads.MyTargetSpotAudio;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.wrapper.WrapperError;
import com.jalretor.radiolib.wrapper.WrapperSetStreamOk;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpotRequest;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpotView;

import java.util.List;

/**
 * Playback service shared by the radio apps: the app's service supplies icons, texts, notification
 * view ids and its data through the abstract hooks below.
 */
public abstract class MyPlayerServiceAbstract extends MediaBrowserServiceCompat {
    public static final int STATE_STOP = 0;
    public static final int STATE_PLAY = 1;
    /**
     * Set to STATE_PLAY before the stream is even prepared, so isPlaying is already true while
     * buffering.
     */
    int mState;
    /**
     * One channel id for the notification channel and every notification built.
     */
    String CHANNEL_ID= "channel_playing_radio";
    /**
     * Created once in onCreate; each of its play calls releases the previous MediaPlayer first.
     */
    MyPlayer mPlayerAcc;
    TelephonyManager tm;
    NotificationManagerCompat notificationManager;
    protected OnPlayerServiceListener onPlayerServiceListener= null;

    UneRadio mRadio;
    protected Context mContext;
    MyTargetSpotAudio myTargetSpotAudio=null;

    private Class<?> CLS;
    /**
     * These values are copied from the abstract hooks on each play, so notification and
     * media-session code read plain fields. They are 0 or empty until the first play.
     */
    int drawable_ic_launcher=0;
    int drawable_pause=0;
    int drawable_picto_notif=0;
    String erreur_lecture_radio="";
    String buffering="";
    String url_image_radio_bluetooth="";
    /**
     * Last image url sent to the media session. Resetting it to "-", which differs from the empty
     * url, makes the next sendTitleToBluetooth send album art again.
     */
    String url_image_radio_bluetooth_old="-";
    /**
     * Index into mRadio.STREAMS: reset to 0 by playNow and advanced by one on each player error
     * that has a stream left.
     */
    int indexRadioStream=0;//For some radios there are several streams

    MyReceiverCall mMyReceiverCall;
    MyReceiverHeadset mMyReceiverHeadPhone;

    private WifiManager.WifiLock wifiLock;
    private MediaSessionCompat mediaSession;

    /**
     * The activity casts the binder to LocalBinder; getService returns the subclass's own instance
     * through getInstance.
     */
    private final IBinder mBinder=new LocalBinder();
    public class LocalBinder extends Binder {
        public MyPlayerServiceAbstract getService() {
            return getInstance();
        }
    }

    /**
     * Created in onCreate on the main thread, so posted listener calls run there after the current
     * work finishes.
     */
    private Handler uiHandler; //exec task on the UI thread
    /**
     * Created during construction on the main thread, so timer ticks also run there.
     */
    Handler handlerTimer=new Handler();
    /**
     * Seconds left on the sleep timer; counted down once a second while timerActivated is true.
     */
    int countTimer=0;
    boolean timerActivated=false;
    /**
     * Guards against more than one pending tick, so reactivating the timer resets the count rather
     * than speeding it up.
     */
    boolean oneThreadTimerRunning=false;

    /**
     * Actions of the notification buttons; the receiver registered in onCreate handles them.
     */
    public static final String BROADCAST_PLAYBACK_STOP = "stop";
    public static final String BROADCAST_PLAYBACK_PAUSE = "pause";
    public static final String BROADCAST_PLAYBACK_NEXT = "next";
    public static final String BROADCAST_PLAYBACK_PREVIOUS = "previous";
    /** Action the alarm receiver starts the service with: the alarm radio is played. */
    public static final String ACTION_ALARM = "com.jalretor.radiolib.ACTION_ALARM";

    /**
     * getInstance is what LocalBinder hands to the activity.
     */
    public abstract MyPlayerServiceAbstract getInstance();
    public abstract int getIcLauncher();
    public abstract int getPictoNotif();
    public abstract int getPictoPause();
    public abstract String getErreurRadioText();
    public abstract String getBufferingText();
    public abstract AndroidAutoService getAndroidAutoService(Context context);
    public abstract int remoteViewGetLayout();
    public abstract int remoteViewGetRessourceIdBtPause();
    public abstract int remoteViewGetRessourceIdBtPlay();
    /** 0 = no photo mask in the layout. */
    public abstract int remoteViewGetRessourceIdMasquePhoto();
    public abstract int remoteViewGetViewIcone();
    /** 0 = no action-mask view in the layout. */
    public abstract int remoteViewGetViewIvMasqueAction();
    public abstract int remoteViewGetViewIvNext();
    public abstract int remoteViewGetViewIvPlay();
    public abstract int remoteViewGetViewIvPrevious();
    public abstract int remoteViewGetViewSong();
    public abstract int remoteViewGetViewTitre();
    /**
     * Read in onStartCommand when the service is started with ACTION_ALARM.
     */
    public abstract UneRadio getRadioAlarm(Context c);
    public abstract boolean isAdsRemoved(Context c);
    public abstract String getDeviceId(Context c);
    public abstract Class<?> getClassApp();

    /**
     * A single builder for the whole service: title, artist and art accumulate across calls, so
     * art stays until it is replaced.
     */
    private final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();

    @Override
    public IBinder onBind(Intent intent) {
        // Media browsers (Android Auto) get the browser binder, the app gets the local one.
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return mBinder;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // The browse tree and the root both come from the app's AndroidAutoService.
        return getAndroidAutoService(this).onGetRoot(clientPackageName, clientUid, rootHints);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        getAndroidAutoService(this).onLoadChildren(parentId, result);
    }


    public interface OnPlayerServiceListener{
        void OnPlayerServiceTitleChangeListener(String titre,boolean isError);
        void onPlayerStreamFormat(String formatStream);
        void OnPlayerServiceBufferListener(int valeur);
        void OnPlayerServiceErrorListener(String erreur);

        void OnPlayerServiceErrorListenerAdmin(String msg);
        void OnPlayerServicePlayListener();
        void OnPlayerServicePauseListener();
        void OnPlayerServiceStopListener();
        void OnPlayerServiceTimerListener(int secondes_restantes);
        void OnPlayerServiceNextAsked();
        void OnPlayerServicePreviousAsked();
        void OnPlayerServiceStreamChange(String stream);
        void OnPlayerServiceFindAsked(String text);
    }

    /**
     * The player, wifi lock, receivers and media session are all created here, before any play
     * call can reach the service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext=this;
        mPlayerAcc= new MyPlayer(this);
        mState=STATE_STOP;
        // A full wifi lock keeps the connection up while streaming. playNow acquires it; stop,
        // onDestroy and the error paths release it.
        wifiLock = ((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "myfuckinglock");
        notificationManager = NotificationManagerCompat.from(this);
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        /***** Headset *****/
        mMyReceiverHeadPhone= new MyReceiverHeadset();
        // Unplugging the headphones (audio becoming noisy) stops playback.
        mMyReceiverHeadPhone.SetOnEventListener(new MyReceiverHeadset.OnEventListener() {
            @Override
            public void OnChangeFocusAudioListener() {
                // stop sends no pause event, so the pause event follows it to tell the UI.
                stop();
                if(onPlayerServiceListener !=null){onPlayerServiceListener.OnPlayerServicePauseListener();}
            }
        });
        // Translates MyPlayer's events into service state changes and OnPlayerServiceListener
        // calls.
        mPlayerAcc.SetOnPlayerServiceListener(new MyPlayerAbstract.OnPlayerListener() {
            @Override
            public void OnPlayerServiceTitleChangeListener(String titre) {
                // A '+' in the stream title is shown as a space, so "Artist+-+Song" becomes
                // "Artist - Song".
                String t=titre.replace("+"," ");
                if(onPlayerServiceListener!=null){
                    onPlayerServiceListener.OnPlayerServiceTitleChangeListener(t,false);
                }
                if(!t.isEmpty()){
                    // An empty title shows "Playing" in the notification instead of a blank line.
                    updateNotification(t);
                }else{
                    updateNotification("Playing");
                }
                // Uses mRadio, which playNow always sets before a stream starts.
                sendTitleToBluetooth(mRadio.getNom(),t);
            }
            @Override
            public void onPlayerStreamFormat(String formatStream) {
                if(onPlayerServiceListener!=null){
                    onPlayerServiceListener.onPlayerStreamFormat(formatStream);
                }
            }
            @Override
            public void OnPlayerServicePlayListener() {
                if(onPlayerServiceListener!=null){
                    onPlayerServiceListener.OnPlayerServicePlayListener();
                }
            }
            public void onPlayerAudioTrackCreated(){
                try {
                    // Reports the stream at the current index as working; an exception here is
                    // only logged.
                    new WrapperSetStreamOk(MyPlayerServiceAbstract.this).execute(mRadio.getIdString(),mRadio.STREAMS[indexRadioStream]);
                }catch (Exception e){e.printStackTrace();}
            }
            @Override
            public void OnPlayerServicePauseListener() {
                if(onPlayerServiceListener!=null){
                    onPlayerServiceListener.OnPlayerServicePauseListener();
                }
            }
            @Override
            public void OnPlayerServiceErrorListener(String error_type,String id_radio,String url_stream) {
                // null is turned into an empty string so the equals checks below cannot throw.
                if(error_type==null){error_type="";}
                Log.i("DEBUG","OnPlayerServiceErrorListener error="+error_type+" onPlayerServiceListener="+onPlayerServiceListener);
                if(onPlayerServiceListener!=null){
                    // The raw error type always reaches the admin callback, before any retry.
                    onPlayerServiceListener.OnPlayerServiceErrorListenerAdmin(error_type);
                }
                // With three streams and index 0, the first error moves to index 1 and the second
                // to index 2; an error on index 2 takes the else branch.
                if(indexRadioStream+1<mRadio.STREAMS.length){//IF WE HAVE more than 1 stream then try to play on another stream
                    indexRadioStream++;
                    try{
                        Log.i("DEBUG","OnPlayerServiceErrorListener trying with other stream");
                        // playBis restarts MyPlayer on the next stream; MyPlayer.play releases the
                        // failed MediaPlayer first.
                        playBis(mRadio);
                    }catch (Exception exp){
                        Log.i("DEBUG","OnPlayerServiceErrorListener trying with other stream failed playBis");
                        // "event playerStopped" and an empty type never show the error title or
                        // the error event.
                        if(onPlayerServiceListener !=null && !error_type.equals("event playerStopped") && !error_type.equals("")){
                            onPlayerServiceListener.OnPlayerServiceTitleChangeListener(erreur_lecture_radio,true);
                            onPlayerServiceListener.OnPlayerServiceErrorListener("");
                        }
                    }
                }else{
                    Log.i("DEBUG","OnPlayerServiceErrorListener can't trying with other stream, because no other stream availiable");
                    // No stream left: the service stops too (without stop()'s title reset, so the
                    // error title stays).
                    partialStop();
                    if(wifiLock.isHeld()){wifiLock.release();}
                    removeNotification();
                    if(onPlayerServiceListener !=null && !error_type.equals("event playerStopped") && !error_type.equals("")){
                        onPlayerServiceListener.OnPlayerServiceTitleChangeListener(erreur_lecture_radio,true);
                        onPlayerServiceListener.OnPlayerServiceErrorListener("");
                    }
                }
                // Every error is sent to the server, including those retried on another stream.
                new WrapperError(MyPlayerServiceAbstract.this).execute(id_radio,error_type,url_stream);
            }
            @Override
            public void OnPlayerServiceBufferListener(int bufferValue) {
                if(onPlayerServiceListener !=null){
                    onPlayerServiceListener.OnPlayerServiceBufferListener(bufferValue);
                }
            }
        });
        //Headset
        IntentFilter receiverFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Noisy-audio broadcasts reach the headset receiver, which calls stop and then sends the
        // pause event.
        registerReceiver(mMyReceiverHeadPhone, receiverFilter);
        //Appel telephone
        mMyReceiverCall=new MyReceiverCall();
        mMyReceiverCall.SetOnEventListenerCall(new MyReceiverCall.OnEventListenerCall() {
            @Override
            public void OnCallingListener() {
                // stop sends no pause event, so the pause event is sent next to update the UI.
                stop();
                if(onPlayerServiceListener !=null){onPlayerServiceListener.OnPlayerServicePauseListener();}
            }
        });
        // A phone call stops playback through the call listener (needs READ_PHONE_STATE from
        // Android 12 on: without it there is no call listener).
        try {
            // On a SecurityException calls are just not watched; the rest of the service still
            // works.
            tm.listen(mMyReceiverCall, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Created before the receivers fire and before any play, since stop and playBis post to
        // it.
        uiHandler=new Handler();

        //actions from notif
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_PLAYBACK_STOP);
        intentFilter.addAction(BROADCAST_PLAYBACK_PAUSE);
        intentFilter.addAction(BROADCAST_PLAYBACK_NEXT);
        intentFilter.addAction(BROADCAST_PLAYBACK_PREVIOUS);
        // From Android 13 a runtime receiver must say whether it is exported. Not exported limits
        // these actions to broadcasts from the app, which makePendingIntent sends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }

        // The media session is set up last, once the player and receivers exist.
        initBluetooth();
    }

    /**
     * STOP and PAUSE both stop playback and send the pause event; NEXT and PREVIOUS are only
     * passed to the listener, which picks the radio.
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(BROADCAST_PLAYBACK_STOP)) {
                    MyPlayerServiceAbstract.this.stop();
                    if(onPlayerServiceListener !=null){onPlayerServiceListener.OnPlayerServicePauseListener();}
                } else if (action.equals(BROADCAST_PLAYBACK_PAUSE)) {
                    MyPlayerServiceAbstract.this.stop();
                    if(onPlayerServiceListener !=null){onPlayerServiceListener.OnPlayerServicePauseListener();}
                } else if (action.equals(BROADCAST_PLAYBACK_NEXT)) {
                    Log.i("DEBUG","BROADCAST_PLAYBACK_NEXT");
                    if(onPlayerServiceListener!=null){onPlayerServiceListener.OnPlayerServiceNextAsked();}
                } else if (action.equals(BROADCAST_PLAYBACK_PREVIOUS)) {
                    Log.i("DEBUG","BROADCAST_PLAYBACK_PREVIOUS");
                    if(onPlayerServiceListener!=null){onPlayerServiceListener.OnPlayerServicePreviousAsked();}
                }
            }
        }
    };

    void initBluetooth() {
        ComponentName eventReceiver = new ComponentName(getPackageName(), RemoteReceiver.class.getName());
        // The media button PendingIntent is given here: the one the library would build has no
        // mutability flag, which Android 12+ rejects.
        mediaSession = new MediaSessionCompat(this, "PlayerService",eventReceiver, PendingIntent.getBroadcast(this, 0, new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(eventReceiver), PendingIntent.FLAG_IMMUTABLE));
        mediaSession.setCallback(mMediaSessionCallback);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Starts paused with only play/pause offered, until sendTitleToBluetooth sets a playing
        // state.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PAUSED, 0, 0).setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE).build());
        // Empty names publish empty metadata; no image url has been set yet, so art is checked for
        // the first time.
        sendTitleToBluetooth("","");
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        try {
            // Focus is requested once, at creation, with a listener that ignores changes; a
            // failure is only logged.
            audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int i) {
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The session is activated and its token given to the browser service, so media
        // controllers and Android Auto can reach it.
        mediaSession.setActive(true);
        setSessionToken(mediaSession.getSessionToken());
    }

    private final MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            String intentAction = mediaButtonEvent.getAction();
            if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                if(keyEvent == null){
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }
                final int keycode = keyEvent.getKeyCode();
                final int action = keyEvent.getAction();
                // Only the first down event of a press acts; key-ups and repeats fall through to
                // super at the end.
                if (keyEvent.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
                    switch (keycode) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            Log.d("MPS", "KEYCODE_MEDIA_PLAY_PAUSE");
                            if (mPlayerAcc != null) {
                                // Play/pause toggles on mState, so a stream still buffering counts
                                // as playing and is stopped.
                                if (isPlaying()) {
                                    if(onPlayerServiceListener !=null){onPlayerServiceListener.OnPlayerServicePauseListener();}
                                    stop();
                                } else {
                                    try{
                                        // Replays the last radio. Before any play mRadio is null,
                                        // play throws, and an error event is sent.
                                        play(mRadio);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        if(onPlayerServiceListener !=null){
                                            onPlayerServiceListener.OnPlayerServiceErrorListener("");
                                        }
                                    }
                                }
                            }
                            return super.onMediaButtonEvent(mediaButtonEvent);
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            try{
                                play(mRadio);
                            }catch (Exception e){
                                e.printStackTrace();
                                if(onPlayerServiceListener !=null){
                                    onPlayerServiceListener.OnPlayerServiceErrorListener("");
                                }
                            }
                            // PLAY, PAUSE and STOP leave the switch and return super's result at
                            // the end of the method.
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            if(onPlayerServiceListener !=null){
                                onPlayerServiceListener.OnPlayerServicePauseListener();
                            }
                            stop();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            Log.d("MPS", "KEYCODE_MEDIA_NEXT");
                            if(onPlayerServiceListener!=null){onPlayerServiceListener.OnPlayerServiceNextAsked();}
                            return super.onMediaButtonEvent(mediaButtonEvent);
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            Log.d("MPS", "KEYCODE_MEDIA_PREVIOUS");
                            if(onPlayerServiceListener!=null){onPlayerServiceListener.OnPlayerServicePreviousAsked();}
                            return super.onMediaButtonEvent(mediaButtonEvent);
                        default:
                            return super.onMediaButtonEvent(mediaButtonEvent);
                    }
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            // A voice search ("play X") is looked up in the app's list.
            if(onPlayerServiceListener!=null){onPlayerServiceListener.OnPlayerServiceFindAsked(query);}
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // A station chosen in Android Auto's list.
            try{
                // findById gives null for an unknown id; play then throws, and the exception is
                // only logged.
                play(getAndroidAutoService(MyPlayerServiceAbstract.this).findById(mediaId));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    void sendTitleToBluetooth(String nomRadio, String titre) {
        try {
            if (mediaSession != null) {
                // The title falls back to the radio name when empty: ("Radio X", "") publishes the
                // title "Radio X".
                String s = titre.equals("") ? nomRadio : titre;
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,nomRadio);
                metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, s);
                mediaSession.setMetadata(metadataBuilder.build());

                PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
                playbackstateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY);
                // The state is set to playing, at speed 1, on each call.
                playbackstateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, 1, 1, SystemClock.elapsedRealtime());
                PlaybackStateCompat ps = playbackstateBuilder.build();
                mediaSession.setPlaybackState(ps);

                boolean imageHasChanged=false;
                // Art is only sent when the url has changed since the last call. playNow resets
                // the old value to "-", so each new radio sends art once.
                if(!url_image_radio_bluetooth_old.equals(url_image_radio_bluetooth)){
                    url_image_radio_bluetooth_old=url_image_radio_bluetooth;
                    imageHasChanged=true;
                }
                if (imageHasChanged) {
                    Log.i("DEBUG","bluetooth imageHasChanged");
                    // An empty url uses the launcher icon, when a hook has supplied one, as art.
                    if (url_image_radio_bluetooth.equals("")) {
                        if (drawable_ic_launcher!=0) {
                            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(getResources(), drawable_ic_launcher));
                            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, BitmapFactory.decodeResource(getResources(), drawable_ic_launcher));
                            mediaSession.setMetadata(metadataBuilder.build());
                        }
                    } else {
                        // Glide loads asynchronously at 500x500; the album art is set when the
                        // bitmap arrives, onto whatever metadata the builder holds then.
                        Glide.with(this).load(Uri.parse(url_image_radio_bluetooth)).asBitmap().into(new SimpleTarget<Bitmap>(500, 500) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation anim) {
                                try {
                                    metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource);
                                    mediaSession.setMetadata(metadataBuilder.build());
                                }catch (Exception e){e.printStackTrace();}
                            }
                        });
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the alarm action starts playback; a failure is only logged.
        if(intent!=null && ACTION_ALARM.equals(intent.getAction())){
            try{
                play(getRadioAlarm(this));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // START_NOT_STICKY: if the system kills the service, it is not restarted with a null
        // intent.
        return Service.START_NOT_STICKY;
    }

    public void SetOnPlayerServiceListener(OnPlayerServiceListener l){
        onPlayerServiceListener=l;
    }

    /**
     * Audio ads (TargetSpot), built once when the server enables them and ads are not removed;
     * without API keys there are no audio ads.
     */
    public void initTargetSpot(int nbLaunch, ParamGestionApp paramGestionApp, AudioManager audioManager, TargetSpotView targetSpotView){
        // Built at most once; later calls, or calls with ads disabled or removed, change nothing.
        if(myTargetSpotAudio!=null || !paramGestionApp.AUDIO_ADS_ENABLED || isAdsRemoved(this)){
            return;
        }
        try{
            TargetSpotRequest targetSpotRequest=new TargetSpotRequest(this,paramGestionApp.TARGETSPOT_APIKEY,paramGestionApp.TARGETSPOT_STATIONID);
            myTargetSpotAudio=new MyTargetSpotAudio(this,nbLaunch,paramGestionApp,audioManager,targetSpotRequest,targetSpotView,new MyTargetSpotAudio.OnEventAudio() {
                @Override
                public void canPlayRadio(UneRadio uneRadio, boolean canPlayRadioPubDone) {
                    try{
                        // Once the ad is done, the radio goes straight to playNow, so it does not
                        // pass the ad check again.
                        playNow(uneRadio);
                    }catch (Exception e){
                        e.printStackTrace();
                        if(onPlayerServiceListener!=null){onPlayerServiceListener.OnPlayerServiceErrorListener("");}
                    }
                }
                @Override
                public void launchPlaying() {
                    // The radio waits for the end of the ad: shown as buffering.
                    if(onPlayerServiceListener!=null){onPlayerServiceListener.OnPlayerServiceBufferListener(0);}
                }
                @Override
                public void noFill() {
                    // Nothing waits on a load: play() hands the radio over when no ad is ready.
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void play(UneRadio r)throws Exception{
        // Refreshes the hook values each time, so a later change in the app shows up on the next
        // play.
        drawable_ic_launcher=getIcLauncher();
        drawable_pause=getPictoPause();
        drawable_picto_notif=getPictoNotif();
        erreur_lecture_radio=getErreurRadioText();
        url_image_radio_bluetooth=r.getUrlImage();
        buffering=getBufferingText();
        CLS=getClassApp();
        // With audio ads, the ad decides when the radio starts (canPlayRadio above).
        if(myTargetSpotAudio!=null && !isAdsRemoved(this)){
            myTargetSpotAudio.launchAudioAd(r);
        }else{
            playNow(r);
        }
    }

    private void playNow(UneRadio r)throws Exception{
        if(!wifiLock.isHeld()){
            wifiLock.acquire();
        }
        // mRadio and the index are set first; partialStop then releases the previous MediaPlayer
        // before the new one is built.
        mRadio=r;
        indexRadioStream=0;
        partialStop();
        // buildNotification reads mRadio's name, so it must follow the assignment above;
        // startForeground keeps the service running in the background.
        createNotification();
        mState=STATE_PLAY;
        // Forces the media session to send this radio's art even if the url matches the previous
        // radio's.
        url_image_radio_bluetooth_old="-";
        sendTitleToBluetooth(r.getNom(),"");
        // Throws on failure after playBis has released the lock; the caller reports the error.
        playBis(mRadio);
    }

    /**
     * Starts the stream at indexRadioStream; playNow uses it for the first stream and the error
     * listener for each retry. On failure it releases the wifi lock, sets STOP and rethrows.
     */
    private void playBis(final UneRadio radio)throws Exception{
        try{
            mState=STATE_PLAY;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(onPlayerServiceListener !=null){
                        // Clears the displayed title before the new stream gives one.
                        onPlayerServiceListener.OnPlayerServiceTitleChangeListener("",false);
                    }
                }
            });

            // MyPlayer prepares asynchronously, so this returns before any audio; play and
            // buffering events come later through the player listener.
            mPlayerAcc.play(radio.getTitreAllowed,radio.getStream(indexRadioStream),String.valueOf(radio.getId()));

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(onPlayerServiceListener!=null){
                        // indexRadioStream is read when the post runs, not when it was posted.
                        onPlayerServiceListener.OnPlayerServiceStreamChange(radio.getStream(indexRadioStream));
                    }
                }
            });

            // Replaces the "buffering" text set by createNotification.
            updateNotification("Playing");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(onPlayerServiceListener !=null){
                        // Buffering starts at 0 until MyPlayer reports the stream prepared.
                        onPlayerServiceListener.OnPlayerServiceBufferListener(0);
                    }
                }
            });
            sendTitleToBluetooth(mRadio.getNom(),"");
        }catch (Exception e){
            if(wifiLock.isHeld()){wifiLock.release();}
            mState=STATE_STOP;
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Stops only the player and mState: the notification, wifi lock and shown title stay.
     */
    private void partialStop(){
        mState=STATE_STOP;
        mPlayerAcc.stop();
    }

    public void stop() {
        // The title is cleared through a post, so the listener gets it after the stop below.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onPlayerServiceListener != null) {
                    onPlayerServiceListener.OnPlayerServiceTitleChangeListener("",false);
                }
            }
        });
        partialStop();
        if(wifiLock.isHeld()){wifiLock.release();}
        removeNotification();
    }

    /**
     * FLAG_CANCEL_CURRENT with request code 0 replaces any earlier intent for the same action, so
     * each rebuild of the notification gets a fresh one (and one build asks once per action, or it
     * would cancel its own). The package keeps the broadcast in the app.
     */
    private PendingIntent makePendingIntent(String broadcast) {
        // setPackage keeps the broadcast inside the app, matching the receiver registered as not
        // exported.
        Intent intent = new Intent(broadcast).setPackage(getPackageName());
        return PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void createNotification(){
        // Uses id 1, the same id updateNotification posts under and removeNotification cancels.
        startForeground(1, buildNotification(buffering));
    }
    private void updateNotification(String texte){
        try{
            // Any exception while rebuilding is only logged.
            buildNotification(texte);
        }catch (Exception e){e.printStackTrace();}
    }



    private Notification buildNotification(String text){
        // Creating a channel that already exists is allowed, so this runs on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try{
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The user-visible name of the channel.
                CharSequence name = "Playing Radio";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                //Configure the notification channel.
                mChannel.enableVibration(false);
                mChannel.enableLights(false);
                mChannel.setSound(null,null);
                mChannel.setVibrationPattern(new long[]{0L});
                mNotificationManager.createNotificationChannel(mChannel);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setSmallIcon(drawable_picto_notif)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), drawable_ic_launcher))
                .setContentText(text)
                .setContentTitle(mRadio.getNom())
                .setOngoing(true)
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setWhen(0);
        notifBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notifBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        notifBuilder.setSound(null);
        notifBuilder.setVibrate(new long[] { 0L });
        Intent notificationIntent = new Intent(this, CLS);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Tapping the notification brings the app's activity (getClassApp) to the front rather
        // than starting a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Action action;
        // The STOP action sends PAUSE, which the receiver handles the same way as STOP.
        action = new NotificationCompat.Action.Builder(drawable_pause, "STOP", makePendingIntent(BROADCAST_PLAYBACK_PAUSE)).build();
        notifBuilder.addAction(action);
        notifBuilder.setContentIntent(pendingIntent);
        // The app's layout: radio name, song, icon and the stop, next and previous buttons.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), remoteViewGetLayout());
        remoteViews.setTextViewText(remoteViewGetViewTitre(), mRadio.getNom());
        remoteViews.setTextViewText(remoteViewGetViewSong(), text);
        remoteViews.setImageViewResource(remoteViewGetViewIcone(), drawable_ic_launcher);
        // The notification only exists while playing, so its play button is the pause (stop) one.
        remoteViews.setImageViewResource(remoteViewGetViewIvPlay(), remoteViewGetRessourceIdBtPause());
        // The custom play button reuses the action's intent, so one build asks for the PAUSE
        // intent only once.
        remoteViews.setOnClickPendingIntent(remoteViewGetViewIvPlay(), action.getActionIntent());
        remoteViews.setOnClickPendingIntent(remoteViewGetViewIvNext(), makePendingIntent(BROADCAST_PLAYBACK_NEXT));
        remoteViews.setOnClickPendingIntent(remoteViewGetViewIvPrevious(), makePendingIntent(BROADCAST_PLAYBACK_PREVIOUS));
        notifBuilder.setCustomContentView(remoteViews);
        Notification notif=notifBuilder.build();
        // Posted here as well, so updateNotification only has to rebuild.
        notificationManager.notify(1, notif);
        return notif;
    }

    private void removeNotification() {
        notificationManager.cancel(1);
        // Also drops foreground state, so the system may stop the service when nothing binds it.
        stopForeground(true);
    }
    public boolean isPlaying(){
        return mState==STATE_PLAY;
    }
    /**
     * A tick already pending still runs but does nothing besides clearing oneThreadTimerRunning,
     * since timerActivated is false.
     */
    public void DeactivateTimer(){
        countTimer=0;
        timerActivated=false;
        if(onPlayerServiceListener !=null){onPlayerServiceListener.OnPlayerServiceTimerListener(countTimer);}
    }
    public boolean isTimerActivated(){return timerActivated;}
    /**
     * ActivateTimer(3): ticks after 1, 2 and 3 seconds bring countTimer to 2, 1 and 0. At 0 the
     * service stops and the listener gets the stop event and 0. Calling it again while ticking
     * only resets the count.
     */
    public void ActivateTimer(int seconds){
        countTimer=seconds;
        timerActivated=true;
        if(onPlayerServiceListener !=null){onPlayerServiceListener.OnPlayerServiceTimerListener(countTimer);}
        if(!oneThreadTimerRunning){
            oneThreadTimerRunning=true;
            handlerTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so this tick can post the next one.
                    oneThreadTimerRunning=false;
                    if(timerActivated) {
                        countTimer--;
                        if (countTimer > 0) {
                            if(!oneThreadTimerRunning){
                                oneThreadTimerRunning=true;
                                handlerTimer.postDelayed(this, 1*1000);
                            }
                        } else {
                            timerActivated = false;
                            // stop already posts a title clear; the post below adds the stop event
                            // for the UI.
                            stop();
                            //ui thread
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onPlayerServiceListener != null) {
                                        onPlayerServiceListener.OnPlayerServiceTitleChangeListener("",false);
                                        onPlayerServiceListener.OnPlayerServiceStopListener();
                                    }
                                }
                            });
                        }
                        if (onPlayerServiceListener !=null){onPlayerServiceListener.OnPlayerServiceTimerListener(countTimer);}
                    }
                }
            },1*1000);
        }
    }
    public UneRadio getRadio() {
        // null until the first playNow.
        return mRadio;
    }

    @Override
    public void onDestroy() {
        // Releases the MediaPlayer and stops title polling; everything onCreate registered is
        // released below.
        mPlayerAcc.stop();
        if(wifiLock.isHeld()){wifiLock.release();}
        stopForeground(true);
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(mMyReceiverHeadPhone);
        tm.listen(mMyReceiverCall, PhoneStateListener.LISTEN_NONE);
        if(myTargetSpotAudio!=null){myTargetSpotAudio.release();}
        mediaSession.release();
        super.onDestroy();
    }
}
