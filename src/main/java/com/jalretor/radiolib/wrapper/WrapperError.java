package com.jalretor.radiolib.wrapper;

import android.content.Context;
import android.os.AsyncTask;

import com.jalretor.radiolib.utils.MyPlayerServiceAbstract;
import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Reports, off the UI thread, a stream that failed to play. Failures are only logged.
 */
public class WrapperError {
    Context mContext;

    public WrapperError(Context c) {
        mContext = c;
    }

    public void execute(String idRadio, String errorType, String stream) {
        new WsApiAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, idRadio, errorType, stream);
    }

    private class WsApiAsync extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... params) {
            try {
                // The device id comes from the player service, as for the app's own client.
                String deviceId = mContext instanceof MyPlayerServiceAbstract ? ((MyPlayerServiceAbstract) mContext).getDeviceId(mContext) : "";
                new WsApiBase(mContext, mContext.getPackageName(), WsApiBase.URL_RADIO_API, "", "", deviceId).sendErrorStream(params[0], params[1], params[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
