/*
 * Requests an audio ad. getAudioAd assembles a query from the station, key, device id, consent
 * flag and locale, then fetches it with a GetHtml instance set up in the constructor for GET
 * without the language header. It rejects error bodies and parses the rest into ResultTargetSpot.
 * callUrl reuses the same GetHtml for a plain GET whose response body is ignored. Callers assign
 * adversitingId before getAudioAd; if it is left unset, the deviceid entry holds null.
 */
package com.obtalin.ravenesslibrarytargetspot.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import com.google.gson.Gson;
import com.obtalin.ravenesslibrary.R;
import com.obtalin.ravenesslibrary.divers.ExceptionBase;
import com.obtalin.ravenesslibrary.divers.GetHtml;
import com.obtalin.ravenesslibrary.gestionapp.objet.Error;
import com.obtalin.ravenesslibrarytargetspot.objet.ErrorTargetSpot;
import com.obtalin.ravenesslibrarytargetspot.objet.ResultTargetSpot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WsApi {

    public String URL_BASE = "https://api.tsbluebox.com/vast/3.0/";
    public String adversitingId;
    public Context cContext;
    String apiKey;
    String stationId;

    public GetHtml _gh;


    public WsApi(Context pContext, String pApiKey, String pStationId) {
        _gh=new GetHtml(pContext,true);
        _gh.sendLangue=false;
        _gh.isPost=false;
        cContext=pContext;
        apiKey=pApiKey;
        stationId=pStationId;

    }


    /**
     * Parses the body as the generic Error object and throws when the body is empty or flags an
     * error. A non-zero ERROR_CODE yields an ExceptionBase carrying that code; otherwise a plain
     * Exception is thrown, with the localized generic message when ERROR_MESSAGE is empty. It
     * returns normally when no error is found.
     */
    public static void testError(Context context, String resultat) throws Exception {
        Error erreur = new Gson().fromJson(resultat,  Error.class);
        if (resultat.equals("")) {
            throw new Exception(context.getString(R.string.une_erreur_est_survenue));
        }
        else if (erreur.isERROR() || !erreur.getERROR_MESSAGE().equals(""))
        {
            String message=erreur.getERROR_MESSAGE();
            if (message.equals("")) message=context.getString(R.string.une_erreur_est_survenue);

            if ( erreur.getERROR_CODE()!=0) {
                throw new ExceptionBase(erreur.getERROR_MESSAGE(), erreur.getERROR_CODE());
            }
            else
            {
                throw new Exception(message);
            }

        }
    }


    // ======================================================
    // Public methods
    // ======================================================

    public ResultTargetSpot getAudioAd() throws Exception {

        // Creation des liens
        String url=URL_BASE;

        HashMap<String,String> parametres=getInfosBase();

        HashMap<String,String> protocole=new HashMap<>();

        String query=_gh.getQuery(parametres,protocole);
        url=url+"?"+query;

        Log.i("MY_DEBUG_TARGETSPOT","getAudioAd.url="+url);

        String contenu=_gh.get(url);


        // The instance testError runs here, against the ErrorTargetSpot format, so Gson only
        // parses a body that is non-empty and error-free.
        testError(contenu);

        Gson gson = new Gson();
        ResultTargetSpot resultTargetSpot = gson.fromJson(contenu, ResultTargetSpot.class);

        return resultTargetSpot;
    }

    /**
     * Builds the fixed ad parameters from the fields and the device locale. For example, a French
     * locale gives gdpr=1 plus a consent entry, while a US locale gives gdpr=0 and no consent
     * entry. accept-language is read from the system configuration, whereas isUE28 reads the app
     * context's locale, so the two can disagree.
     */
    protected HashMap<String, String> getInfosBase() {

        HashMap<String,String> parametres=new HashMap<String,String>();

        //UE 28 ?
        if (isUE28()) {
            parametres.put("gdpr","1");
            // The same fixed consent string is sent on every request that has gdpr=1.
            parametres.put("gdpr_consent","BOa2gAAOklbMAAAABBENAI4AAAB9uAAAAAA");
        }
        else
        {
            parametres.put("gdpr","0");
        }

        // API
        parametres.put("apikey", apiKey);

        // stationid
        parametres.put("stationid", stationId);

        // format
        parametres.put("audioformat", "mp3");

        // bitrate
        parametres.put("bitrate", "256");

        // deviceid
        parametres.put("deviceid", adversitingId);

        // preroll
        parametres.put("preroll","1");

        // type reponse
        parametres.put("format","json");

        // Visual ad mode
        parametres.put("visualmode","2");

        // langue
        parametres.put("accept-language", ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).toString());

        return parametres;
    }

    /**
     * The response body is ignored. Any failure is logged under the DEBUG tag and rethrown as a
     * new Exception with an empty message, so the original cause does not reach the caller.
     */
    public void callUrl(String url) throws Exception {

        try {
            _gh.get(url);
        }catch (Exception e)
        {
            Log.e("DEBUG",e.getMessage());
            throw new Exception("");
        }

    }

    /**
     * Returns true only when the country of the context's locale exactly equals one of the 28
     * listed two-letter codes. The match is case-sensitive, so an empty or lower-case country
     * returns false.
     */
    private boolean isUE28() {
        List<String> liste=new ArrayList<>();
        liste.add("BE");
        liste.add("BG");
        liste.add("CZ");
        liste.add("DK");
        liste.add("DE");
        liste.add("EE");
        liste.add("IE");
        liste.add("GR");
        liste.add("ES");
        liste.add("FR");
        liste.add("HR");
        liste.add("IT");
        liste.add("CY");
        liste.add("LV");
        liste.add("LT");
        liste.add("LU");
        liste.add("HU");
        liste.add("MT");
        liste.add("NL");
        liste.add("AT");
        liste.add("PL");
        liste.add("PT");
        liste.add("RO");
        liste.add("SI");
        liste.add("SK");
        liste.add("FI");
        liste.add("SE");
        liste.add("GB");

        String code= cContext.getResources().getConfiguration().locale.getCountry();
        Log.i("MY_DEBUG","code="+code);

        // Test si le pays est dans l'UE
        for (String data:liste)
        {
        if (data.equals(code)) return true;
        }

        return false;

    }

    /**
     * Follows the same scheme as the static testError. An empty body throws "empty response". When
     * haveError() is true, a non-zero code throws ExceptionBase; otherwise an Exception is thrown
     * with the message, or "unknown error" if the message is empty.
     */
    protected void testError(String resultat) throws ExceptionBase, Exception {

        ErrorTargetSpot erreur = new Gson().fromJson(resultat, ErrorTargetSpot.class);



        // This check comes before erreur is used, so an empty body always ends here.
        if (resultat.equals("")) {
            throw new Exception("empty response");
        }
        else if (erreur.haveError())
        {
            String message=erreur.getErrorMessage();
            if (message.equals("")) message="unknown error";

            if ( erreur.getErrorCode()!=0) {
                throw new ExceptionBase(erreur.getErrorMessage(), erreur.getErrorCode());
            }
            else
            {
                throw new Exception(message);
            }

        }
    }



}
