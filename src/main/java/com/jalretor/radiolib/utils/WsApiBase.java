/*
 * Builds radio web-service URLs from URL_BASE, an endpoint path, the ANDROID tag, the device id
 * and usually a country code. It fetches them through one shared GetHtml with a map of parameters
 * and parses the JSON with Gson into the app's data objects. Every request except getHtml goes
 * through call. On a transport failure, call throws one of two user messages, chosen by current
 * connectivity; otherwise it passes the body to WsApi.testError before returning it. The
 * stream-reporting methods discard the body.
 */
package com.jalretor.radiolib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.Categories;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.TabVille;
import com.jalretor.radiolib.objet.Ville;
import com.obtalin.ravenesslibrary.divers.GetHtml;
import com.obtalin.ravenesslibrarytargetspot.utils.WsApi;

import java.util.HashMap;

/**
 * Client of the radio web service; paths are appended to URL_BASE. Every failure is thrown as an
 * Exception whose message can be shown to the user.
 */
public class WsApiBase {

    /** Base of the radio API, for the wrappers that only get a Context. */
    public static final String URL_RADIO_API = "https://api.station-hub.example/radio/api/";

    public String URL_BASE;
    public String deviceId;
    public Context cContext;
    public GetHtml _gh;

    String msgNoInternet;
    String msgNetworkError;

    public WsApiBase(Context context, String versionAndroid, String urlBase, String msgNoInternet, String msgNetworkError, String deviceId) {
        this.cContext = context;
        this.URL_BASE = urlBase;
        this.msgNoInternet = msgNoInternet;
        this.msgNetworkError = msgNetworkError;
        this.deviceId = deviceId;
        // This GetHtml is made once here and reused by every request of this instance.
        _gh = new GetHtml(context, true);
    }

    public Categories getCategories(String codePays) throws Exception {
        // With codePays FR and a French locale, the URL ends in
        // categories/ANDROID/<deviceId>/FR/fr. The language is read from the configuration at each
        // call, not fixed at construction.
        String url = URL_BASE + "categories/ANDROID/" + deviceId + "/" + codePays + "/" + getLangue();
        return new Gson().fromJson(call(url, new HashMap<String, String>()), Categories.class);
    }

    public Ville getVilleNearest(String lat, String lng, String codePays) throws Exception {
        // The coordinates travel as request parameters, while the country code is a path segment.
        String url = URL_BASE + "ville/nearest/ANDROID/" + deviceId + "/" + codePays;
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lng", lng);
        return new Gson().fromJson(call(url, params), Ville.class);
    }

    public TabVille searchVille(String search, String page, String codePays) throws Exception {
        // The page number is a path segment, while the free-text search goes in the parameter map.
        String url = URL_BASE + "ville/search/ANDROID/" + deviceId + "/" + codePays + "/" + page;
        HashMap<String, String> params = new HashMap<>();
        params.put("search", search);
        return new Gson().fromJson(call(url, params), TabVille.class);
    }

    public ChansonITunes getChansonITunes(String radio, String titre, String codePays) throws Exception {
        String url = URL_BASE + "itunes/ANDROID/" + deviceId + "/" + codePays;
        HashMap<String, String> params = new HashMap<>();
        params.put("radio", radio);
        params.put("titre", titre);
        return new Gson().fromJson(call(url, params), ChansonITunes.class);
    }

    public String getHtml(String url) throws Exception {
        return _gh.get(url);
    }

    public void setStreamOk(String idRadio, String stream) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("stream", stream);
        // The response body is ignored, so the only sign of failure is the exception thrown by
        // call.
        call(URL_BASE + "stream/ok/ANDROID/" + idRadio + "/" + deviceId, params);
    }

    public void sendErrorStream(String idRadio, String errorType, String stream) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", errorType);
        params.put("stream", stream);
        call(URL_BASE + "stream/error/ANDROID/" + idRadio + "/" + deviceId, params);
    }

    private String getLangue() {
        // Gives the lowercase language code of the current configuration's locale, for example
        // "fr", with no region part.
        return cContext.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Sends the request and checks the error envelope (the targetspot WsApi's rules); a network
     * failure gives msgNoInternet when no network is up, else msgNetworkError.
     */
    private String call(String url, HashMap<String, String> params) throws Exception {
        String resultat;
        try {
            resultat = _gh.get(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is only printed, so callers get just the message. Connectivity is checked
            // after the failure, so a fetch that failed because no network is up yields
            // msgNoInternet.
            throw new Exception(isConnected() ? msgNetworkError : msgNoInternet);
        }
        // Runs only once a body has been fetched; whatever it throws reaches the caller unchanged.
        WsApi.testError(cContext, resultat);
        return resultat;
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
