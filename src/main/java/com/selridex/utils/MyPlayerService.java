/*
 * Fills the MyPlayerServiceAbstract hooks with this app's icons, strings and notification ids, and
 * answers settings questions from stored parameters. The remoteView methods map each notification
 * control to a view or drawable id in R.layout.notification. getRadioAlarm, isAdsRemoved and
 * getDeviceId each open a new MyBdd link and wrap it in a MyBddParam, so each one reads the stored
 * values at the moment it is called. getAndroidAutoService creates one MyAndroidAutoService on its
 * first call and keeps it.
 */
package com.selridex.utils;

import android.content.Context;

import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.AndroidAutoService;
import com.jalretor.radiolib.utils.MyPlayerServiceAbstract;

public class MyPlayerService extends MyPlayerServiceAbstract {
    /**
     * Stays null until getAndroidAutoService first runs.
     */
    MyAndroidAutoService myAndroidAutoService=null;

    @Override
    public MyPlayerService getInstance() {
        return this;
    }

    @Override
    public int getIcLauncher() {
        return com.jalretor.radiolib.R.mipmap.ic_launcher;
    }

    @Override
    public int getPictoNotif() {
        return R.mipmap.picto_notification;
    }

    @Override
    public int getPictoPause() {
        return R.mipmap.pause;
    }

    @Override
    public String getErreurRadioText() {
        return mContext.getString(R.string.erreur_lecture_radio);
    }

    @Override
    public String getBufferingText() {
        return mContext.getString(R.string.buffering);
    }

    @Override
    public AndroidAutoService getAndroidAutoService(Context context) {
        // Only the first call's context is used, and later calls get the same instance whatever
        // context they pass.
        if (myAndroidAutoService==null){
            myAndroidAutoService = new MyAndroidAutoService(context);
        }
        return myAndroidAutoService;
    }

    @Override
    public int remoteViewGetLayout() {
        return R.layout.notification;
    }

    @Override
    public int remoteViewGetRessourceIdBtPause() {
        return R.mipmap.notif_pause;
    }

    @Override
    public int remoteViewGetRessourceIdBtPlay() {
        return R.mipmap.notif_play;
    }

    @Override
    public int remoteViewGetRessourceIdMasquePhoto() {
        return 0;
    }

    @Override
    public int remoteViewGetViewIcone() {
        return R.id.ic_launcher;
    }

    @Override
    public int remoteViewGetViewIvMasqueAction() {
        return 0;
    }

    @Override
    public int remoteViewGetViewIvNext() {
        return R.id.iv_bt_next;
    }

    @Override
    public int remoteViewGetViewIvPlay() {
        return R.id.iv_bt_play;
    }

    @Override
    public int remoteViewGetViewIvPrevious() {
        return R.id.iv_bt_previous;
    }

    @Override
    public int remoteViewGetViewSong() {
        return R.id.title_song;
    }

    @Override
    public int remoteViewGetViewTitre() {
        return R.id.nom_radio;
    }

    @Override
    public UneRadio getRadioAlarm(Context c) {
        MyBddParam bddParam = new MyBddParam(new MyBdd(c).getLink());
        // Returns the radio attached to the stored alarm.
        return bddParam.getAlarm().radio;
    }

    @Override
    public boolean isAdsRemoved(Context c) {
        MyBddParam bddParam = new MyBddParam(new MyBdd(c).getLink());
        // Ads count as removed when the stored flag is set or reward time is left: a false flag
        // with 0 time left gives false, and any positive time left gives true.
        return bddParam.isAdsRemoved()||(bddParam.getTimeLeftRemoveAdsReward()>0);
    }

    @Override
    public String getDeviceId(Context c) {
        MyBddParam bddParam = new MyBddParam(new MyBdd(c).getLink());
        return bddParam.getIdentifiant(c);
    }

    @Override
    public Class<?> getClassApp() {
        return MainActivity.class;
    }
}
