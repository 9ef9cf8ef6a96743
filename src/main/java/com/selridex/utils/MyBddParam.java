package com.selridex.utils;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selridex.objet.Favoris;
import com.selridex.objet.JsonData;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.objet.Parametres;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Key/value settings stored one row per integer code in the "parametres" table; values are always
 * text. The table, its helpers and the settings the library needs live in the library BddParam.
 */
public class MyBddParam extends com.obtalin.ravenesslibrary.divers.BddParam
{
    /**
     * Each code is a row key in the table shared with the library BddParam, so it must not collide
     * with the library's codes. Changing a code orphans the value stored under the old one.
     */
    public static final int POSITION_COURANTE   = 0 ;
    public static final int SEARCH_TEXT         = 1 ;
    public static final int DATE_MAJ_RADIO      = 4 ;
    public static final int RADIO_JSON          = 5 ; // contient la donnée reçue du WS
    public static final int DATE_PUB            = 7 ;
    public static final int FAVORIS             = 10 ;
    public static final int ONGLET_ORDER        = 14 ;
    public static final int ALARM               = 15 ;
    public static final int HISTORIC_ITUNES     = 16 ;

    public MyBddParam(SQLiteDatabase db)
    {
        super(db);
    }


    /**
     * POSITION
     */

    public void setPosition (int interne_id)
    {   SetParam(POSITION_COURANTE, interne_id);

    }

    /**
     * Gives 0 when nothing has been stored yet.
     */
    public int getIdInterneRadioCourante()
    {
        // Throws NumberFormatException if the stored text is not an integer.
        return Integer.valueOf(GetParam(POSITION_COURANTE,"0")).intValue();
    }

    public void setSearchText(String search)
    {
        SetParam(SEARCH_TEXT, search);
    }

    public String getSearchText()
    {
        return GetParam(SEARCH_TEXT);
    }



    public void setListeRadio(JsonData lr)
    {
        SetParam(RADIO_JSON, WsApi.ListeRadioToJson(lr));
    }

    /**
     * Always returns a usable object: missing radios become an empty array and missing parameters
     * a new Parametres. A parse failure is logged and returns the empty default.
     */
    public JsonData getJsonData()
    {
        JsonData tmp = new JsonData();

        try
        {
            String strJson = GetParam(RADIO_JSON);

            // An empty stored value means no answer was saved yet, so the fresh default is kept.
            if(!strJson.equals(""))
                tmp = new Gson().fromJson(strJson, JsonData.class);

            // Gson leaves fields absent from the JSON as null.
            if(tmp.RADIOS == null)
                tmp.RADIOS = new UneRadio[0] ;

            if(tmp.PARAMETRES == null)
                tmp.PARAMETRES = new Parametres();

            //protection si le parametre est cassé
            if(tmp.PARAMETRES.getLIKE_NB_LAUNCH_REPEAT() == 0)
                tmp.PARAMETRES.setLIKE_NB_LAUNCH_REPEAT(Parametres.DEFAULT_LIKE_NB_LAUNCH_REPEAT);

        }
        catch(Exception e)
        {
            // A parse failure returns whatever tmp held at that point, usually the fresh JsonData.
            e.printStackTrace();
        }
        return tmp ;
    }

    /*
    * Enregistre le mois (0 à 11) suivi du jour, ex. "218" pour le 18 mars
    * */
    public void setDateMajRadio()
    {
        SetParam(DATE_MAJ_RADIO, generateDateMajRadio());
    }

    /**
     * No separator or padding, so different dates can give the same string: month 1 day 12 and
     * month 11 day 2 both give "112". Only suited to equality against the last stored value.
     */
    public String generateDateMajRadio()
    {
        String dateRadio  = "" ;
        // Calendar.MONTH is zero-based: March 18 gives "2" then "18", so "218".
        Calendar c = Calendar.getInstance();

        // mois
        dateRadio = String.valueOf(c.get(Calendar.MONTH)) ;

        //jour
        dateRadio += String.valueOf(c.get(Calendar.DAY_OF_MONTH)) ;

       return dateRadio ;
    }

    public String getDateMajRadio()
    {
        return GetParam(DATE_MAJ_RADIO);
    }


    /*
    * Enregistre le mois (0 à 11) suivi du jour, ex. "218" pour le 18 mars
    * */
    public void setDatePub()
    {
        // Uses the same month-and-day format as DATE_MAJ_RADIO, so it only matches a value written
        // on the same calendar day.
        SetParam(DATE_PUB, generateDateMajRadio());
    }

    public String getDatePub()
    {
        return GetParam(DATE_PUB);
    }



    public void setFavoris(Favoris f)
    {
        SetParam(FAVORIS, new Gson().toJson(f));
    }

    /**
     * Unlike getAlarm, a malformed stored value is not caught here.
     */
    public Favoris getFavoris()
    {
        // An empty stored value yields null from Gson, replaced by an empty Favoris.
        Favoris f = new Gson().fromJson(GetParam(FAVORIS), Favoris.class);
        if(f == null)
            f = new Favoris();

        return f;
    }



    /**
     * Never empty: "POPULAR" until a tab is chosen.
     */
    public String getOngletOrderSelected()
    {
        return GetParam(ONGLET_ORDER, "POPULAR");
    }

    public void setOngletOrderSelected(String order)
    {
        SetParam(ONGLET_ORDER, order);
    }

    /**
     * Never null, nor its radio: a new ObjAlarm when nothing (or something broken) is stored.
     */
    public ObjAlarm getAlarm()
    {
        ObjAlarm objAlarm = null;
        try
        {
            // Malformed JSON throws and is swallowed, so broken and missing values get the same
            // default.
            objAlarm = new Gson().fromJson(GetParam(ALARM), ObjAlarm.class);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        if(objAlarm == null)
            objAlarm = new ObjAlarm();
        // Callers may read the alarm's radio without a null check.
        if(objAlarm.radio == null)
            objAlarm.radio = new UneRadio();
        return objAlarm;
    }

    public void setAlarm(ObjAlarm objAlarm)
    {
        SetParam(ALARM, new Gson().toJson(objAlarm));
    }

    /**
     * Never null: an empty list when nothing (or something broken) is stored.
     */
    public List<ChansonITunes> getHistoricChanonsITunes()
    {
        List<ChansonITunes> list = null;
        try
        {
            // The TypeToken keeps the element type. Without it Gson would build generic maps
            // rather than ChansonITunes objects.
            list = new Gson().fromJson(GetParam(HISTORIC_ITUNES), new TypeToken<ArrayList<ChansonITunes>>(){}.getType());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return (list != null) ? list : new ArrayList<ChansonITunes>();
    }

    public void setHistoricChansonsITunes(List<ChansonITunes> list)
    {
        // The whole list is rewritten on each call, so the stored text grows with the history.
        SetParam(HISTORIC_ITUNES, new Gson().toJson(list));
    }


}
