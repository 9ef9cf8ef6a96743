package com.selridex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.google.gson.Gson;
import com.selridex.objet.Favoris;
import com.selridex.objet.JsonData;
import com.selridex.objet.UneRadio;
import com.jalretor.radiolib.objet.Parametres;

import java.util.Calendar;

/**
 * Key/value settings stored one row per integer code in the "parametres" table; values are always
 * text.
 */
public class BddParam
{
    public static final int POSITION_COURANTE   = 0 ;
    public static final int SEARCH_TEXT         = 1 ;
    public static final int DATE_MAJ_RADIO      = 4 ;
    public static final int RADIO_JSON          = 5 ; // contient la donnée reçue du WS
    public static final int NB_LAUNCH           = 6 ;
    public static final int DATE_PUB            = 7 ;
    public static final int HAS_RATING          = 8 ;
    public static final int FAVORIS             = 10 ;
    public static final int COOKIE_MESSAGE      = 11 ;
    public static final int IDENTIFIANT         = 12 ;
    public static final int REMOVE_ADS_DONE     = 13 ;

    private static final String DATABASE_TABLE_PARAM = "parametres";
    private static final String KEY_CODE             = "code";
    private static final String KEY_VALUE            = "value";

    private SQLiteDatabase mDb = null ;

    public BddParam(SQLiteDatabase db)
    {
        this.mDb = db;
    }

    /**
     * An empty stored value counts as missing and yields defaut.
     */
    private String GetParam(int code, String defaut)
    {
        String ret = GetParam(code);
        return (!ret.equals("")) ? ret : defaut ;
    }

    /**
     * Reading an absent code inserts an empty row for it, so every getter may write to the
     * database.
     */
    private String GetParam(int code)
    {
        String ret = "" ;
        Cursor mCursor = mDb.query(true, DATABASE_TABLE_PARAM, new String[] {KEY_VALUE},
                KEY_CODE + "='" +code+"'", null,
                null, null, null, null);

        if (mCursor != null && mCursor.getCount() > 0)
        {
            mCursor.moveToFirst();
            ret = mCursor.getString(mCursor.getColumnIndex(KEY_VALUE)) ;
        }
        else
        {
            // la ligne n'existe pas encore : on la crée vide
            createParam(code,"");
        }
        mCursor.close();
        // A null column value is normalised so callers can always call equals on the result.
        if(ret == null)
            ret = "" ;

        return ret ;
    }

    private void SetParam(int code, int iValue)
    {
        SetParam(code, String.valueOf(iValue));
    }

    private void SetParam(int code, String Value)
    {
        // garantit que la ligne existe avant la mise à jour
        GetParam(code);

        ContentValues args = new ContentValues();
        args.put(KEY_VALUE, Value);
        mDb.update(DATABASE_TABLE_PARAM, args, KEY_CODE + "='" +code+"'", null);

    }

    private void createParam(int code, String Value)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CODE, code);
        initialValues.put(KEY_VALUE, Value);
        mDb.insert(DATABASE_TABLE_PARAM, null, initialValues);
    }

    public static String getCreateSql()
    {
        return "create table " + DATABASE_TABLE_PARAM + " ( "
                + KEY_CODE + " integer primary key, "
                + KEY_VALUE + " text not null);";
    }


    /**
     * POSITION
     */

    public void setPosition (int interne_id)
    {   SetParam(POSITION_COURANTE, interne_id);

    }

    public int getIdInterneRadioCourante()
    {
        // Throws NumberFormatException if the stored text is not an integer.
        return Integer.valueOf(GetParam(POSITION_COURANTE,"0")).intValue();
    }

    public void AddNbLaunch()
    {
        // Read then write, not atomic; concurrent callers can lose an increment.
        SetParam(NB_LAUNCH, (getNbLaunch()+1 ));
    }

    public void AddNbLaunch(int nb)
    {
        SetParam(NB_LAUNCH, ( getNbLaunch() + nb ));
    }

    public int getNbLaunch()
    {
        return Integer.valueOf(GetParam(NB_LAUNCH,"0")).intValue();

    }

    public boolean isAdsRemoved()
    {
        return (GetParam(REMOVE_ADS_DONE,"0").equals("1"));
    }

    public void setAdsRemoved(boolean etat)
    {
        if(etat == true)
            SetParam(REMOVE_ADS_DONE, "1");
        else
            SetParam(REMOVE_ADS_DONE, "0");

    }

    public void setRatingDone(boolean etat)
    {
        if(etat == true)
            SetParam(HAS_RATING, "1");
        else
            SetParam(HAS_RATING, "0");
    }


    public boolean isRatingDone()
    {
        // No default: an absent or empty value reads as false.
        return (GetParam(HAS_RATING).equals("1"));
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

            if(!strJson.equals(""))
                tmp = new Gson().fromJson(strJson, JsonData.class);

            if(tmp.RADIOS == null)
                tmp.RADIOS = new UneRadio[0] ;

            if(tmp.PARAMETRES == null)
                tmp.PARAMETRES = new Parametres();

            //protection si le parametre est cassé
            if(tmp.PARAMETRES.getLIKE_NB_LAUNCH_REPEAT() == 0)
                tmp.PARAMETRES.setLIKE_NB_LAUNCH_REPEAT(20);

        }
        catch(Exception e)
        {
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

    public Favoris getFavoris()
    {
        // An empty stored value yields null from Gson, replaced by an empty Favoris.
        Favoris f = new Gson().fromJson(GetParam(FAVORIS), Favoris.class);
        if(f == null)
            f = new Favoris();

        return f;
    }



    public void setCookieMessage()
    {
        SetParam(COOKIE_MESSAGE, "1");
    }

    public boolean isCookieMessageDone()
    {
        return GetParam(COOKIE_MESSAGE).equals("1");
    }


    public String getIdentifiant(Context ctx)
    {
        //contient l'ANDROID_ID suivi de "_light"
        String identifiant  = GetParam(IDENTIFIANT,"");
        if (identifiant.equals(""))
        {

            // The ANDROID_ID is fetched only when nothing was stored, then stored with the
            // "_light" suffix so later calls return the same value.
            if(identifiant.equals("000000000000000") || identifiant.equals(""))
                identifiant = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

            identifiant += "_light";
            SetParam(IDENTIFIANT,identifiant);
        }

        return identifiant ;
    }


}
