package com.selridex.utils;

import android.os.Bundle;

import com.selridex.bresil.MainActivity;
import com.selridex.objet.JsonData;
import com.jalretor.radiolib.objet.UneRadio;

/**
 * Current radio (never null: an empty UneRadio, id -1, when none) and playback state as shown by
 * MainActivity: 0 play, 1 buffering, 2 stop, 3 error.
 */
public class GestionRadio
{
    public static final int ETAT_PLAY      = 0 ;
    public static final int ETAT_BUFFERING = 1 ;
    public static final int ETAT_STOP      = 2 ;
    public static final int ETAT_ERROR     = 3 ;

    private MainActivity activity ;
    private UneRadio     radioCourante = new UneRadio() ;
    private int          etatCourant   = ETAT_STOP ;

    public GestionRadio(MainActivity activity, Bundle savedInstanceState, JsonData jsonData)
    {
        // The radio starts empty, with id -1, in ETAT_STOP.
        this.activity = activity ;
    }

    public int getEtatCourant()
    {
        return etatCourant ;
    }

    public UneRadio getRadioCourante()
    {
        return radioCourante ;
    }

    /**
     * A null radio keeps the current one.
     */
    public void setBuffering(UneRadio radio)
    {
        etatCourant = ETAT_BUFFERING ;
        if (radio != null)
            radioCourante = radio ;
    }

    public void setPlay()
    {
        etatCourant = ETAT_PLAY ;
    }

    /**
     * The service was already playing (alarm, notification...) when the activity bound to it.
     */
    public void setPlayForce()
    {
        etatCourant = ETAT_PLAY ;
    }

    public void setStop()
    {
        etatCourant = ETAT_STOP ;
    }

    public void setError()
    {
        etatCourant = ETAT_ERROR ;
    }

    public void setRadioCouranteIfNotSet(UneRadio radio)
    {
        // This replaces only the empty placeholder; a radio already chosen is kept.
        if (radio != null && radioCourante.getId() == -1)
            radioCourante = radio ;
    }

    public void reInitRadioCourante()
    {
        radioCourante = new UneRadio() ;
    }

    /**
     * Takes the fresh instance of the current radio from a new page of the list, so that its FAV
     * and streams are those of the list rows.
     */
    public void majRadioCouranteFromApi(JsonData jsonData)
    {
        // There is nothing to refresh without a current radio. When its id is not on this page,
        // the old instance stays.
        if (jsonData == null || jsonData.RADIOS == null || radioCourante.getId() == -1)
            return ;
        for (UneRadio radio : jsonData.RADIOS)
        {
            // Radios are matched by id, not by reference, and null entries are skipped.
            if (radio != null && radio.getId() == radioCourante.getId())
            {
                radioCourante = radio ;
                return ;
            }
        }
    }

    /**
     * Likes or unlikes the radio on the server (off the UI thread) and updates the FAVORIS count.
     */
    public void setLikeRevert(UneRadio radio)
    {
        if (radio == null || radio.getId() == -1)
            return ;

        // The local flag changes at once, before the server answers. A failing server call is only
        // printed.
        radio.FAV = !radio.FAV ;
        // The row may be another instance with the current radio's id, so both are kept in step.
        if (radio != radioCourante && radio.getId() == radioCourante.getId())
            radioCourante.FAV = radio.FAV ;

        // These are read before the thread starts, so the request matches this toggle even if FAV
        // flips again.
        final boolean like = radio.FAV ;
        final String idRadio = radio.getIdString() ;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if (like)
                        activity.api.AddLike(idRadio);
                    else
                        activity.api.RemoveLike(idRadio);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();

        // The count moves right away, not after the server call.
        if (like)
            activity.ongletOrder.plusUn();
        else
            activity.ongletOrder.moinsUn();
    }

    /**
     * One user action, counted by the app management for its interstitials.
     */
    public void addAction()
    {
        // Without gestionApp the action is not counted.
        if (activity.gestionApp != null)
            activity.gestionApp.addAction();
    }
}
