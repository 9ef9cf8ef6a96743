/*
 * Sends tracking calls for one ad's playback milestones through WrapperCallUrl. These are an
 * impression pixel and then the start, 25%, 50%, 75% and completion events, whose URLs are looked
 * up by numeric event id in the ad's tracking list. A done flag for each milestone limits it to a
 * single attempt per ad. setAdTargetSpot is the only place that clears these flags.
 */
package com.obtalin.ravenesslibrarytargetspot.core;

import android.util.Log;

import com.obtalin.ravenesslibrarytargetspot.objet.ResultTargetSpot;
import com.obtalin.ravenesslibrarytargetspot.utils.WrapperCallUrl;

public class TargetSpotQuartile {
    ResultTargetSpot.AdTargetSpot adTargetSpot;
    WrapperCallUrl wrapperCallUrl;
    public TargetSpotQuartile(WrapperCallUrl wrapperCallUrl) {
        this.wrapperCallUrl=wrapperCallUrl;
    }
    public void setAdTargetSpot(ResultTargetSpot.AdTargetSpot adTargetSpot){
        this.adTargetSpot = adTargetSpot;
        // Clearing the flags arms every milestone for the new ad.
        startDone=false;firstDone=false;midDone=false;thirdDone=false;lastDone=false;
    }
    public void sendPixelImpression(){
        try {
            Log.i("MY_DEBUG_TARGETSPOT", "sendPixelImpression");
            // The impression has no done flag, so each call sends it. A missing ad or URL only
            // prints the stack trace.
            wrapperCallUrl.execute(adTargetSpot.getPixelImpression());
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Returns the Value of the first tracking event whose Event equals idEvent. A null list, no
     * match, or any exception while scanning ends in the thrown not-found exception.
     */
    private String getUrlEvent(int idEvent)  throws Exception {
        try {
            ResultTargetSpot.TrackingEventTargetSpot[] trackingEventTargetSpots = adTargetSpot.getTrackingEventTargetSpots();
            if (trackingEventTargetSpots != null) {
                for (ResultTargetSpot.TrackingEventTargetSpot trackingEventTargetSpot : trackingEventTargetSpots) {
                    if (trackingEventTargetSpot.Event == idEvent) {
                        return trackingEventTargetSpot.Value;
                    }
                }
            }
        }catch (Exception e){
            Log.i("MY_DEBUG_TARGETSPOT", "getUrlEvent.idEvent="+idEvent+" e=" + e.getMessage());
        }
        throw new Exception("TrackingEvents idEvent="+idEvent+" not found");
    }
    /**
     * All flags start true, so no milestone is sent before setAdTargetSpot supplies an ad.
     */
    boolean startDone=true,firstDone=true, midDone=true, thirdDone=true, lastDone=true;
    public void sendStartQuartile(){
        if(!startDone) {
            try {
                Log.i("MY_DEBUG_TARGETSPOT", "sendStartQuartile");
                wrapperCallUrl.execute(getUrlEvent(2));
            }catch (Exception e){Log.i("MY_DEBUG_TARGETSPOT", "sendStartQuartile.e=" + e.getMessage());}
        }
        // The flag is set even when the lookup or the call failed, so a failed milestone is not
        // retried.
        startDone=true;
    }
    public void checkSendInterQuartile(float duration, float position) {
        // A zero or negative duration, including the -1 of an unknown length, is ignored, which
        // also avoids a division by zero.
        if(duration<=0)
            return;
        // The percentage is truncated to a whole number. Position 20500 of 40000 gives 51, which
        // sends the 25% and 50% events; a later tick at 76 adds only the 75% event.
        int pourcentage=(int)(position/duration*100);
        try {
            // Each threshold is tested separately, so a jump straight past 75% sends all three
            // events, in order, in one call.
            if (pourcentage >= 25)
                sendFirstQuartile();
            if (pourcentage >= 50)
                sendMidQuartile();
            if (pourcentage >= 75)
                sendThirdQuartile();
        }catch (Exception e){Log.i("MY_DEBUG_TARGETSPOT", "checkSendInterQuartile.e=" + e.getMessage());}
    }
    public void sendLastQuartile(){
        if(!lastDone) {
            try {
                Log.i("MY_DEBUG_TARGETSPOT", "sendLastQuartile");
                wrapperCallUrl.execute(getUrlEvent(6));
            } catch (Exception e) {
                Log.i("MY_DEBUG_TARGETSPOT", "sendLastQuartile.e=" + e.getMessage());
            }
        }
        lastDone=true;
    }

    private void sendFirstQuartile()  {
        if(!firstDone) {
            try {
                Log.i("MY_DEBUG_TARGETSPOT", "sendFirstQuartile");
                wrapperCallUrl.execute(getUrlEvent(3));
            } catch (Exception e) {
                Log.i("MY_DEBUG_TARGETSPOT", "sendFirstQuartile.e=" + e.getMessage());
            }
        }
        firstDone=true;
    }
    private void sendMidQuartile()  {
        if(!midDone) {
            try {
                Log.i("MY_DEBUG_TARGETSPOT", "sendMidQuartile");
                wrapperCallUrl.execute(getUrlEvent(4));
            } catch (Exception e) {
                Log.i("MY_DEBUG_TARGETSPOT", "sendMidQuartile.e=" + e.getMessage());
            }
        }
        midDone=true;
    }
    private void sendThirdQuartile()  {
        if(!thirdDone) {
            try {
                Log.i("MY_DEBUG_TARGETSPOT", "sendThirdQuartile");
                wrapperCallUrl.execute(getUrlEvent(5));
            } catch (Exception e) {
                Log.i("MY_DEBUG_TARGETSPOT", "sendThirdQuartile.e=" + e.getMessage());
            }
        }
        thirdDone=true;
    }
}
