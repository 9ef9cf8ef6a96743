package com.obtalin.ravenesslibrary.gestionapp.objet;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * App management parameters from the gestion API (Gson POJO); the defaults apply until the first
 * answer is stored, and to keys the answer leaves out.
 */
public class ParamGestionApp {
    public boolean REMOVE_ADS = false;
    public String LIEN_PARTENAIRE = "";
    public boolean LINK_ALL_APPS_ALLOWED = false;
    public boolean BANNER_SOUS_LIST = false;
    public Campagne autopromo_partenaire = null;
    public Campagne[] CAMPAGNES = new Campagne[0];

    /**
     * Unlike the gap between natives, these positions and action counts are not checked here, so
     * zero or negative values pass through.
     */
    public int POSITION_FIRST_NATIVE = 1;
    /**
     * Private, yet Gson fills it by reflection; read it through getPositionNextNative.
     */
    private int POSITION_NEXT_NATIVE = 8;
    public int NB_ACTION_FIRST_INTER = 3;
    public int NB_ACTION_INTER = 10;

    // "flurry", "startapp", "autopromo" or ""
    public String REGIE_BANNER = "";
    public String REGIE_NATIVE = "";
    public String REGIE_INTER = "";

    // 0 = never
    public int RATING_AT_X_LAUNCH = 0;
    public int REMOVE_ADS_POPUP_AT_X_LAUNCH = 0;

    public boolean AUDIO_ADS_ENABLED = false;
    public int AUDIO_ADS_ENABLED_AT_X_LAUNCH = 0;
    public int AUDIO_ADS_START_AT_X_PLAY = 0;
    public int AUDIO_ADS_START_AT_X_PLAY_REPEAT = 0;
    public int AUDIO_ADS_SKIP_IN_X_SEC = 0;
    public String TARGETSPOT_APIKEY = "";
    public String TARGETSPOT_STATIONID = "";

    /**
     * Zero or a negative value is replaced by 8, so the native slots never collapse onto one row.
     */
    public int getPositionNextNative() {
        // The replacement is stored, so the field itself also reads 8 afterwards.
        if (POSITION_NEXT_NATIVE <= 0) POSITION_NEXT_NATIVE = 8;
        return POSITION_NEXT_NATIVE;
    }
}
