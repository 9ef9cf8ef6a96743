package com.jalretor.radiolib.wrapper;

import android.content.Context;
import android.os.AsyncTask;

import com.jalretor.radiolib.utils.MyPlayerServiceAbstract;
import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Reports, off the UI thread, the stream that started playing. Failures are only logged.
 */
public class WrapperSetStreamOk {
    Context mContext;

    public WrapperSetStreamOk(Context c) {
        mContext = c;
    }

    public void execute(String idRadio, String stream) {
        new WsApiAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, idRadio, stream);
    }

    private class WsApiAsync extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... params) {
            try {
                // The device id comes from the player service, as for the app's own client.
                String deviceId = mContext instanceof MyPlayerServiceAbstract ? ((MyPlayerServiceAbstract) mContext).getDeviceId(mContext) : "";
                new WsApiBase(mContext, mContext.getPackageName(), WsApiBase.URL_RADIO_API, "", "", deviceId).setStreamOk(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
