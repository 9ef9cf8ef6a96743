package com.obtalin.ravenesslibrary.divers;

import android.content.Context;

import com.google.gson.Gson;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.obtalin.ravenesslibrarytargetspot.utils.WsApi;

import java.util.HashMap;

/**
 * Client of the gestion API (app parameters, self-promotion clicks). Blocking calls: run them off
 * the UI thread.
 */
public class WsApiBase {

    protected Context cContext;
    public String deviceId;
    protected String URL_BASE;
    public GetHtml _gh;

    public WsApiBase(Context ctx, String deviceId, String urlApi) {
        this.cContext = ctx;
        this.deviceId = deviceId;
        this.URL_BASE = urlApi;
        this._gh = new GetHtml(ctx, true);
    }

    public ParamGestionApp getParamGestionApp(int nbLaunch) throws Exception {
        // URL_BASE must end with a slash, e.g. URL_BASE + param/ANDROID/<deviceId>/<package>/en,
        // ending with the device language code.
        String url = URL_BASE + "param/ANDROID/" + deviceId + "/" + cContext.getPackageName() + "/"
                + cContext.getResources().getConfiguration().locale.getLanguage();
        HashMap<String, String> params = new HashMap<>();
        // The launch count is sent as a parameter, e.g. nb_launch=3.
        params.put("nb_launch", String.valueOf(nbLaunch));
        String contenu = _gh.get(url, params);
        WsApi.testError(cContext, contenu);
        return new Gson().fromJson(contenu, ParamGestionApp.class);
    }

    public void clickAutoPromo(int idCampagne) throws Exception {
        // The body is only checked by WsApi.testError; no result is returned.
        String contenu = _gh.get(URL_BASE + "autopromo/click/ANDROID/" + deviceId + "/" + idCampagne);
        WsApi.testError(cContext, contenu);
    }
}
