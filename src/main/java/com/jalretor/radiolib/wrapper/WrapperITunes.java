package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Looks up the song of a stream title off the UI thread and answers on it. Each execute starts
 * a new task, so the wrapper is reused for every title.
 */
public class WrapperITunes {
    WsApiBase api;
    String codePays;
    OnEventDataReceived onEvent = null;

    public interface OnEventDataReceived {
        void OnGetData(ChansonITunes chansonITunes);
        void OnError(String message);
    }

    public WrapperITunes(WsApiBase api, String codePays) {
        this.api = api;
        this.codePays = codePays;
    }

    public void setOnEvent(OnEventDataReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(String radio, String titre) {
        new WsApiAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, radio, titre);
    }

    private class WsApiAsync extends AsyncTask<String, Void, ChansonITunes> {
        String erreur = null;

        protected ChansonITunes doInBackground(String... params) {
            try {
                ChansonITunes c = api.getChansonITunes(params[0], params[1], codePays);
                // Tagged with the radio and title asked for, so a late answer can be told apart.
                c.radioCourante = params[0];
                c.titreCourant = params[1];
                return c;
            } catch (Exception e) {
                e.printStackTrace();
                erreur = e.getMessage() == null ? "" : e.getMessage();
                return null;
            }
        }

        protected void onPostExecute(ChansonITunes chansonITunes) {
            if (onEvent == null) return;
            if (erreur != null) onEvent.OnError(erreur);
            else onEvent.OnGetData(chansonITunes);
        }
    }
}
