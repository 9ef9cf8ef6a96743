/*
 * Persists app settings in SQLite as one text row per integer code. GetParam reads a row and
 * inserts an empty one when the code is absent; SetParam first calls GetParam so that row exists,
 * then updates it. Typed accessors sit on top: flags stored as "1" or "0", a launch counter stored
 * as decimal text, a device identifier and a JSON-encoded ParamGestionApp. The caller supplies an
 * open database whose table was built from getCreateSql.
 */
package com.obtalin.ravenesslibrary.divers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.google.gson.Gson;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

/**
 * Key/value settings stored one row per integer code in the "parametres" table; values are always
 * text. Library part: apps extend it for their own codes (14..19 app, 20..29 library).
 */
public class BddParam
{
    /**
     * Each constant is the code of one row, so two settings sharing a value would read and write
     * the same row.
     */
    public static final int NB_LAUNCH           = 6 ;
    public static final int HAS_RATING          = 8 ;
    public static final int COOKIE_MESSAGE      = 11 ;
    public static final int IDENTIFIANT         = 12 ;
    public static final int REMOVE_ADS_DONE     = 13 ;
    public static final int PARAM_GESTION_APP   = 20 ;
    public static final int GRPD_ACCEPTED       = 22 ;

    private static final String DATABASE_TABLE_PARAM = "parametres";
    private static final String KEY_CODE             = "code";
    private static final String KEY_VALUE            = "value";

    private SQLiteDatabase mDb = null ;

    public BddParam(SQLiteDatabase db)
    {
        this.mDb = db;
    }

    /**
     * A missing row and a stored empty string both come back as "" from GetParam, so both yield
     * defaut; e.g. NB_LAUNCH never written gives "0".
     */
    protected String GetParam(int code, String defaut)
    {
        String ret = GetParam(code);
        return (!ret.equals("")) ? ret : defaut ;
    }

    /**
     * Even a read has a side effect: for an absent code it inserts a row with an empty value,
     * which the not-null value column accepts. A null value read from the cursor is turned into ""
     * so callers can call equals on the result.
     */
    protected String GetParam(int code)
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
        if(ret == null)
            ret = "" ;

        return ret ;
    }

    protected void SetParam(int code, int iValue)
    {
        SetParam(code, String.valueOf(iValue));
    }

    /**
     * The update only changes an existing row; without the preceding GetParam, a code never stored
     * would match nothing and the value would be dropped.
     */
    protected void SetParam(int code, String Value)
    {
        // garantit que la ligne existe avant la mise à jour
        GetParam(code);

        ContentValues args = new ContentValues();
        args.put(KEY_VALUE, Value);
        mDb.update(DATABASE_TABLE_PARAM, args, KEY_CODE + "='" +code+"'", null);

    }

    protected void createParam(int code, String Value)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CODE, code);
        initialValues.put(KEY_VALUE, Value);
        mDb.insert(DATABASE_TABLE_PARAM, null, initialValues);
    }

    public static String getCreateSql()
    {
        // The code is the integer primary key, so each code has at most one row.
        return "create table " + DATABASE_TABLE_PARAM + " ( "
                + KEY_CODE + " integer primary key, "
                + KEY_VALUE + " text not null);";
    }


    public void AddNbLaunch()
    {
        // Reads the current count and writes it back one higher, e.g. stored "4" becomes "5".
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
        // Only "1" means done; an unset code reads as "" and gives false.
        return (GetParam(HAS_RATING).equals("1"));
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
        // The identifier is built once: the ANDROID_ID with "_light" appended is stored, and later
        // calls return the stored text unchanged.
        if (identifiant.equals(""))
        {

            if(identifiant.equals("000000000000000") || identifiant.equals(""))
                identifiant = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

            identifiant += "_light";
            SetParam(IDENTIFIANT,identifiant);
        }

        return identifiant ;
    }


    /**
     * Last parameters received from the gestion API; never null (empty or broken -> defaults).
     */
    public ParamGestionApp getParamGestionApp()
    {
        ParamGestionApp p = null;
        try {
            // Any parse exception is caught and printed, so both a failure and a null result end
            // in a new default object.
            p = new Gson().fromJson(GetParam(PARAM_GESTION_APP), ParamGestionApp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (p != null) ? p : new ParamGestionApp();
    }

    public void setParamGestionApp(ParamGestionApp p)
    {
        SetParam(PARAM_GESTION_APP, new Gson().toJson(p));
    }

    /**
     * Ads-free time (ms) earned by a rewarded ad: none of the ad networks here offers one.
     */
    public long getTimeLeftRemoveAdsReward()
    {
        return 0;
    }

    /**
     * The consent answer; answering also marks the cookie message as done.
     */
    public void setGrpdAccepted(boolean accepted)
    {
        SetParam(GRPD_ACCEPTED, accepted ? "1" : "0");
        setCookieMessage();
    }

}
