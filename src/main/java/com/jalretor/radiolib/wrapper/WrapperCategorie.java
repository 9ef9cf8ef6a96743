package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.Categories;
import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Loads the categories off the UI thread and answers on it. Each execute starts a new task, so
 * the wrapper can be reused.
 */
public class WrapperCategorie {
    WsApiBase api;
    String codePays;
    OnEventDataReceived onEvent = null;

    public interface OnEventDataReceived {
        void OnGetData(Categories categories);
        void OnError(String error);
    }

    public WrapperCategorie(WsApiBase api, String codePays) {
        this.api = api;
        this.codePays = codePays;
    }

    public void setOnEvent(OnEventDataReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void execute() {
        new WsApiAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class WsApiAsync extends AsyncTask<Void, Void, Categories> {
        String erreur = null;

        protected Categories doInBackground(Void... v) {
            try {
                return api.getCategories(codePays);
            } catch (Exception e) {
                e.printStackTrace();
                erreur = e.getMessage() == null ? "" : e.getMessage();
                return null;
            }
        }

        protected void onPostExecute(Categories categories) {
            if (onEvent == null) return;
            if (erreur != null) onEvent.OnError(erreur);
            else onEvent.OnGetData(categories);
        }
    }
}
