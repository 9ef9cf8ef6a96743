package com.selridex.objet;

import com.jalretor.radiolib.objet.Parametres;
import com.jalretor.radiolib.objet.UneRadio;

/**
 * One page of the radio list as the web service sends it (Gson), also kept as the cached list.
 * Fields keep their defaults when a key is missing.
 */
public class JsonData
{
    public UneRadio[]   RADIOS          = new UneRadio[0] ;
    public int          NB_RADIOS_LIKED = 0 ;
    /**
     * PARAMETRES stays null unless sent, and a payload sending null for RADIOS overrides its empty
     * default.
     */
    public Parametres   PARAMETRES      = null ;
}
