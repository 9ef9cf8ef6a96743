/*
 * Sends one GET request to a given URL via WsApi.callUrl on an AsyncTask run with the shared
 * thread pool, so several calls can overlap, and the response is discarded.
 */
package com.obtalin.ravenesslibrarytargetspot.utils;

import android.os.AsyncTask;

public class WrapperCallUrl {
    WsApi api;

    public WrapperCallUrl(WsApi pApi) {
        api = pApi;
    }

    public void execute(String url)
    {
        WsApiAsync wsApi = new WsApiAsync();
        wsApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
    }

    private class WsApiAsync extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {

        }

        protected String doInBackground(String... urls) {

            try {
                // Failures are only printed, and the empty return value is not used in
                // onPostExecute.
                api.callUrl(urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";

        }

        protected void onPostExecute(String error) {

        }
    }
}
