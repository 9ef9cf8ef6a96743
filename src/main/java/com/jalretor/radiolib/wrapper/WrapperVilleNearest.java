package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Looks up the city nearest to a position off the UI thread and answers on it.
 */
public class WrapperVilleNearest {
    WsApiBase api;
    String codePays;
    OnEventDataReceived onEvent = null;

    public interface OnEventDataReceived {
        void OnGetData(Ville ville);
        void OnError(String erreurLibelle);
    }

    public WrapperVilleNearest(WsApiBase api, String codePays) {
        this.api = api;
        this.codePays = codePays;
    }

    public void setOnEvent(OnEventDataReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(String lat, String lng) {
        new WsApiAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lat, lng);
    }

    private class WsApiAsync extends AsyncTask<String, Void, Ville> {
        String erreur = null;

        protected Ville doInBackground(String... params) {
            try {
                return api.getVilleNearest(params[0], params[1], codePays);
            } catch (Exception e) {
                e.printStackTrace();
                erreur = e.getMessage() == null ? "" : e.getMessage();
                return null;
            }
        }

        protected void onPostExecute(Ville ville) {
            if (onEvent == null) return;
            if (erreur != null) onEvent.OnError(erreur);
            else onEvent.OnGetData(ville);
        }
    }
}
