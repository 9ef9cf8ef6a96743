/*
 * Fetches one audio ad in the background and reports the outcome through a listener. The
 * constructor rejects empty credentials and builds the WsApi client. load starts a WsApiAsync
 * task, which on its first run looks up the device advertising id and stores it in wsApi, then
 * asks wsApi for an ad. The task's main-thread step maps the result to exactly one OnEvent
 * callback and clears isLoading, the flag that makes load ignore calls while a request is running.
 * Callbacks go to whatever listener is set when the task finishes, so setOnEvent should be called
 * before load.
 */
package com.obtalin.ravenesslibrarytargetspot.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.obtalin.ravenesslibrarytargetspot.objet.ResultTargetSpot;
import com.obtalin.ravenesslibrarytargetspot.utils.WsApi;

public class TargetSpotRequest {
    public WsApi wsApi;
    protected OnEvent onEvent = null;
    /**
     * Cleared after the first lookup attempt whether or not an id was found, so later loads reuse
     * wsApi.adversitingId as it stands, even when it is empty.
     */
    private boolean hasToinitAdvertisingId = true;
    /**
     * Set in load and reset only in onPostExecute, which AsyncTask runs on the main thread, so any
     * load call in between does nothing.
     */
    private boolean isLoading = false;

    /**
     * A null apiKey or stationId fails with a NullPointerException from isEmpty rather than with
     * these messages.
     */
    public TargetSpotRequest(Context context, String apiKey, String stationId) throws Exception{
        Log.d("MY_DEBUG_TARGETSPOT","TargetSpotRequest:construct");
        if (apiKey.isEmpty()) {
            throw new Exception("apiKey is empty");
        }
        if (stationId.isEmpty()) {
            throw new Exception("stationId is empty");
        }

        this.wsApi = new WsApi(context,apiKey,stationId);
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void load() {
        if (!isLoading) {
            isLoading = true;
            Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync().execute()");
            new WsApiAsync().execute();
        }
    }

    /**
     * Hands its outcome from the background step to the main-thread step through its own fields;
     * the string it returns is always empty and is not read.
     */
    private class WsApiAsync extends AsyncTask<String, Void, String> {

        /**
         * Stays null if getAudioAd throws or returns null; with no error flagged, a null result
         * leads to onNoFill.
         */
        ResultTargetSpot resultTargetSpot = null;
        boolean error = false;
        String errorMessage = "";

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... params)
        {

            try {
                // The advertising id is fetched only once, on the first load
                if (hasToinitAdvertisingId) {
                    AdvertisingIdClient.Info idInfo = null;
                    try {
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(wsApi.cContext);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync.doInBackground.getAdvertisingIdInfo.e=" + e.getMessage());
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync.doInBackground.getAdvertisingIdInfo.e=" + e.getMessage());
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync.doInBackground.getAdvertisingIdInfo.e=" + e.getMessage());
                        e.printStackTrace();
                    }
                    // If the lookup failed, idInfo is still null and getId throws; the catch
                    // absorbs that, so the id falls back to the empty string below.
                    try {
                        wsApi.adversitingId = idInfo.getId();
                    } catch (Exception e) {
                        Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync.doInBackground.idInfo.getId.e=" + e.getMessage());
                        e.printStackTrace();
                    }

                    if (wsApi.adversitingId == null) {
                        wsApi.adversitingId = "";
                    }
                    hasToinitAdvertisingId = false;
                }

                // Any exception from the request is turned into error and errorMessage for
                // onPostExecute instead of ending the task.
                resultTargetSpot = wsApi.getAudioAd();


            } catch (Exception e) {
                Log.d("MY_DEBUG_TARGETSPOT", "TargetSpotRequest:WsApiAsync.doInBackground.e=" + e.getMessage());
                e.printStackTrace();
                errorMessage = e.getMessage();
                error = true;
            }

            return "";
        }


        @Override
        protected void onPostExecute(String data)
        {

            try {
                // getMessage can return null, so the message is normalized before it is passed to
                // onError.
                if (errorMessage == null) {
                    errorMessage = "";
                }
                // Exactly one callback fires: onError on failure, onSuccess with only the first ad
                // when at least one came back, and onNoFill for a null result or an empty Ads
                // array.
                if (this.error) {
                    onEvent.onError(errorMessage);
                } else {
                    if (this.resultTargetSpot != null) {
                        if (this.resultTargetSpot.Ads.length > 0) {
                            onEvent.onSuccess(this.resultTargetSpot.Ads[0]);
                        } else {
                            onEvent.onNoFill();
                        }
                    } else {
                        onEvent.onNoFill();
                    }
                }
            }
            catch(Exception e)
            {
                // An exception thrown while calling the listener, including when no listener was
                // set, is printed and dropped, so isLoading below is still reset.
                e.printStackTrace();
            }
            isLoading = false;

        }

    }

    /**
     * Every callback is invoked on the main thread from onPostExecute.
     */
    public interface OnEvent {
        void onSuccess(ResultTargetSpot.AdTargetSpot AdTargetSpot);

        void onError(String messageError);

        void onNoFill();
    }
}
