package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Fetches the privacy policy HTML off the UI thread and answers on it. On failure nothing is
 * called.
 */
public class WrapperGetPolicy {
    WsApiBase api;
    OnEvent onEvent = null;

    public interface OnEvent {
        void OnGetHtml(String html);
    }

    public WrapperGetPolicy(WsApiBase api) {
        this.api = api;
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(String url) {
        new WsApiAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    private class WsApiAsync extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            try {
                return api.getHtml(urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(String html) {
            if (html != null && onEvent != null) onEvent.OnGetHtml(html);
        }
    }
}
