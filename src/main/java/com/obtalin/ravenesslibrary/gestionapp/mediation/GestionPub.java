package com.obtalin.ravenesslibrary.gestionapp.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Central ad mediator for one activity. It creates the network wrapper ("regie") named by the
 * parameters for each format, falls back to the in-house promotion when a network fails, and stops
 * all new ad work once ads are removed.
 */
public abstract class GestionPub{
    private onEventGestionPub onEvent=null;
    /**
     * Every wrapper ever created is kept for the lifecycle calls. One execute with known networks
     * adds up to five: three banners, one interstitial and one native.
     */
    private List<Mediation> listRegies=new ArrayList<Mediation>();
    private Mediation regieInter=null;
    /**
     * This count is never reset, so the schedule in addAction runs from the first action of this
     * instance.
     */
    private int nbActionEnCours=0;
    private Activity activity;
    private ParamGestionApp param;
    /**
     * Once set, this flag is never cleared.
     */
    private boolean multipleNativeNativeAutoHasLaunchedAtLeastOnce=false;
    /**
     * It is false by default, so ads run until setAdsRemoved.
     */
    private boolean hasAdsRemoved;

    /**
     * The AppLovin key is not used: AppLovin is not among the networks here.
     */
    public GestionPub(String applovinKey){
    }

    public abstract int getIdBannerTop();
    public abstract int getIdBannerMiddle();
    public abstract int getIdBannerBottom();

    /**
     * The listener is not passed here. setOnEventListenerGestionPub must be called before execute
     * or any ad callback fires.
     */
    public void init(Activity activityIn,ParamGestionApp paramIn){
        activity=activityIn;
        param=paramIn;
    }

    private int[] getIdViewBanners(){
        return new int[]{getIdBannerTop(),getIdBannerMiddle(),getIdBannerBottom()};
    }

    /**
     * A new wrapper for a network name of the parameters ("flurry", "startapp"); null for
     * "autopromo", "" and unknown names. A subclass may add its own networks. The parameters carry
     * no ad unit ids, so StartApp stays idle (its natives fail at once) and Flurry asks without one.
     */
    protected Mediation createRegie(String regie){
        // regie must be non-null. The match ignores case, so "StartApp" and "startapp" both match.
        if(regie.equalsIgnoreCase("STARTAPP")){
            return new StartApp(activity.getApplication(),activity,null,"","");
        }else if(regie.equalsIgnoreCase("FLURRY")){
            return new Flurry(activity.getApplication(),activity,"","");
        }
        return null;
    }

    /**
     * Failures of every network end in the in-house promotion: a failed interstitial asks for the
     * self-promotion one, a failed native delivers the campaigns.
     */
    private Mediation getRegie(String regie){
        Mediation mediation=createRegie(regie);
        if(mediation!=null){
            mediation.setOnEventListenerCall(new Mediation.onEventAdsReceived() {
                @Override
                public void onInterError() {
                    onEvent.onInterError();
                }
                @Override
                public void onNativeError(String error) {
                    launchAutoPromo();
                }
            });
            // Only StartApp delivers natives to the host from here, straight to onNativeStartapp.
            if(mediation instanceof StartApp){
                ((StartApp)mediation).setNativeEvent(new StartApp.OnEventNative() {
                    @Override
                    public void nativeAd(NativeAdDetails nativeAdDetails) {
                        onEvent.onNativeStartapp(nativeAdDetails);
                    }
                });
            }
            listRegies.add(mediation);
        }
        return mediation;
    }

    /**
     * Starts a banner in each of the three containers, then the first native request.
     */
    public void execute(){
        if(!hasAdsRemoved){
            for(int id_ban : getIdViewBanners()){
                // Each container gets its own wrapper of the same network, so three are made per
                // execute.
                Mediation regieBanner=getRegie(param.REGIE_BANNER);
                if(regieBanner!=null){
                    // Each id must name a ViewGroup in the activity's current layout.
                    regieBanner.launchBanner((ViewGroup)activity.findViewById(id_ban));
                }
            }
            // A second execute replaces the interstitial wrapper, while the old one stays in
            // listRegies.
            regieInter=getRegie(param.REGIE_INTER);
            // Any unknown native network value, including an empty one, goes straight to the
            // in-house promotion.
            Mediation regieNative=getRegie(param.REGIE_NATIVE);
            if(regieNative!=null){
                regieNative.getNative();
            }else{
                launchAutoPromo();
            }
        }
    }

    /**
     * Without an interstitial network the self-promotion interstitial is asked for.
     */
    private void showInterViaAddAction(){
        if(regieInter!=null){
            regieInter.launchInter();
        }else{
            onEvent.onInterError();
        }
    }
    /**
     * Example with NB_ACTION_FIRST_INTER=3 and NB_ACTION_INTER=5: interstitials show at actions 3,
     * 8, 13 and so on. A setting of 0 turns its part off.
     */
    public void addAction(){
        if(!hasAdsRemoved){
            nbActionEnCours++;
            // NB_ACTION_INTER > 0 is checked first, so % never divides by zero. With FIRST=0 and
            // INTER=5, interstitials show at actions 5, 10 and 15. With FIRST=3 and INTER=0, one
            // shows at action 3 only.
            if(param.NB_ACTION_FIRST_INTER>0&&nbActionEnCours==param.NB_ACTION_FIRST_INTER){
                showInterViaAddAction();
            }else if(param.NB_ACTION_INTER>0&&nbActionEnCours>param.NB_ACTION_FIRST_INTER&&(nbActionEnCours-param.NB_ACTION_FIRST_INTER)%param.NB_ACTION_INTER==0){
                showInterViaAddAction();
            }
        }
    }

    /**
     * Runs at most once per instance, however many failed natives reach it: every campaign with a
     * top-list entry is passed to the host as a native ad.
     */
    private void launchAutoPromo(){
        if(!hasAdsRemoved&&!multipleNativeNativeAutoHasLaunchedAtLeastOnce){
            multipleNativeNativeAutoHasLaunchedAtLeastOnce=true;
            // CAMPAGNES must be non-null. An empty list delivers nothing, but the flag is still
            // set, so no later failure tries again.
            for(Campagne campagne : param.CAMPAGNES){
                if(campagne.getTOPLIST().isHas()){
                    onEvent.onNativeAutoPromo(campagne);
                }
            }
        }
    }

    public void setOnEventListenerGestionPub(onEventGestionPub listener){
        onEvent=listener;
    }
    public interface onEventGestionPub{
        public void onNativeStartapp(NativeAdDetails nativeAdDetails);
        public void onNativeAutoPromo(Campagne campagne);
        public void onInterError();
    }
    /**
     * Listener of rewarded ads; no network here offers one.
     */
    public interface OnEventReward{
    }
    /**
     * Idempotent: the banners are cleared and collapsed to height 0 only on the first call. The
     * flag then blocks all later ad requests and interstitials.
     */
    public void setAdsRemoved(){
        if(!hasAdsRemoved){
            for(int id_ban : getIdViewBanners()){
                ((ViewGroup)activity.findViewById(id_ban)).removeAllViews();
                activity.findViewById(id_ban).getLayoutParams().height=0;
            }
        }
        hasAdsRemoved=true;
    }

    /**
     * The lifecycle calls are forwarded to the networks already created.
     */
    public void onResume(){
        // Wrappers from every earlier execute get these calls too.
        for(Mediation regie : listRegies){
            regie.onResume();
        }
    }
    public void onPause(){
        for(Mediation regie : listRegies){
            regie.onPause();
        }
    }

}
