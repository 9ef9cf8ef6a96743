/*
 * Drives ad display for one activity: execute picks a banner, an interstitial and a native
 * provider from the Parametres strings, and addAction counts user actions to time interstitials.
 * Each provider wrapper is built lazily by its getMy... getter and wired once with listeners.
 * These pass loaded native ads to the onEventGestionPub listener and, on errors or with
 * MULTIPLE_NATIVE, ask another provider, so native requests move along a chain that ends in
 * launchAutoPromo. setAdsRemoved turns execute, addAction, showInterViaAddAction and
 * launchAutoPromo into no-ops. The lifecycle methods forward to the StartApp wrapper only once it
 * exists.
 */
package com.jalretor.radiolib.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.flurry.android.ads.FlurryAdNative;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.calnorel.autopromo.AutoPromo;
import com.calnorel.objet.Campagne;
import com.jalretor.radiolib.objet.Parametres;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

public class GestionPub{
    /**
     * Launch count given by the caller; it is only compared against the AutoPromo thresholds in
     * launchAutoPromo.
     */
    private int nbLaunch=0;
    private onEventGestionPub onEvent=null;
    private StartApp myStartApp=null;
    private MMedia myMMedia=null;
    private MyFacebook myFacebook=null;
    private MyFacebook myFacebook2=null;
    private MyFlurry myFlurry=null;
    private AutoPromo myAutoPromo;
    private MyAdMob myAdMob=null;
    private String deviceId;
    /**
     * Actions counted by addAction since construction; the Facebook wrappers' at-launch handlers
     * overwrite it to push the next interstitial back.
     */
    private int nbActionEnCours=0;
    private int id_banner_bottom,id_banner_middle,id_banner_top;
    private Activity activity;
    private Parametres param;
    /**
     * When true, the FACEBOOK_INTER_AT_LAUNCH flag reaches both MyFacebook wrappers as false, so
     * neither is asked for an at-launch interstitial.
     */
    private boolean hasCguToDisplay=false;
    /**
     * Set only by the AdMob wrapper's onInterDisplayedAtLaunch; once true,
     * showInterViaAddAction(true) does nothing.
     */
    private boolean launchInterAtLaunchHasBeenDisplayed=false;
    /**
     * Latch that lets launchAutoPromo run its body at most once per GestionPub, however many
     * fallback or MULTIPLE_NATIVE paths reach it.
     */
    private boolean multipleNativeNativeAutoHasLaunchedAtLeastOnce=false;
    /**
     * Only stores its arguments; no provider is created until execute or a getter runs. The three
     * banner ids must name RelativeLayout views in activityIn, because they are cast when a banner
     * is shown or removed.
     */
    public GestionPub(Activity activityIn,Application appIn,Bundle savedInstanceStateIn,int nbLaunchIn,Parametres paramIn,int id_banner_bottomIn,
                      int id_banner_middleIn,
                      int id_banner_topIn,
                      boolean ratingIsDisplayedIn,
                      String deviceIdIn,
                      boolean hasCguIntegrated,
                      boolean hasAdsRemovedIn){
        Log.i("DEBUG","GestionPub.hasAdsRemoved="+hasAdsRemovedIn);
        app=appIn;
        hasAdsRemoved=hasAdsRemovedIn;
        savedInstanceState=savedInstanceStateIn;
        hasCguToDisplay=hasCguIntegrated;
        activity=activityIn;
        nbLaunch=nbLaunchIn;
        deviceId=deviceIdIn;
        ratingIsDisplayed=ratingIsDisplayedIn;
        param=paramIn;
        id_banner_bottom=id_banner_bottomIn;
        id_banner_middle=id_banner_middleIn;
        id_banner_top=id_banner_topIn;
    }
    /**
     * Maps BANNIERE_POSITION to a container id: "TOP" gives the top id, "MIDDLE" the middle one,
     * and any other value, lower case included, the bottom one. Both the first banner and the
     * error fallback banners use it, so they land in the same container.
     */
    private int getIdViewBanner(){
        int id_ban=id_banner_bottom;
        if(param.getBANNIERE_POSITION().equals("TOP")){
            id_ban=id_banner_top;
        }else if(param.getBANNIERE_POSITION().equals("MIDDLE")){
            id_ban=id_banner_middle;
        }
        return id_ban;
    }
    private boolean ratingIsDisplayed;
    private Application app;
    public Parametres getParametres(){
        return param;
    }
    /**
     * Requests one banner, one interstitial and one native ad in that order, each in its own try
     * block, so an exception from one provider is logged and the next step still runs.
     */
    public void execute(){
        if(!hasAdsRemoved){
            Log.i("DEBUG","GestionPub:execute");
            Log.i("DEBUG","isBANNIERE_ACTIVATE:"+param.isBANNIERE_ACTIVATE());
            if(param.isBANNIERE_ACTIVATE()){
                try{

                    int id_ban=getIdViewBanner();

                    // Only the five listed REGIE_BANNER values start a banner; any other value
                    // leaves the container empty without error.
                    if(param.getREGIE_BANNER().equals("STARTAPP")){
                        getMyStartApp().launchBanner((RelativeLayout)activity.findViewById(id_ban));
                    }else if(param.getREGIE_BANNER().equals("FACEBOOK")){
                        getMyFacebook().launchBanner((RelativeLayout)activity.findViewById(id_ban));
                    }else if(param.getREGIE_BANNER().equals("FLURRY")){
                        getMyFlurry().launchBanner((RelativeLayout)activity.findViewById(id_ban));
                    }else if(param.getREGIE_BANNER().equals("ADMOB")){
                        getMyAdMob().launchBanner((RelativeLayout)activity.findViewById(id_ban));
                    }else if(param.getREGIE_BANNER().equals("MMEDIA")){
                        getMyMMedia().launchBanner((RelativeLayout)activity.findViewById(id_ban));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            try{
                // No interstitial is requested while the rating prompt is showing, so the two do
                // not compete for the screen.
                if(!ratingIsDisplayed){
                    Log.i("DEBUG","isINTER_ACTIVATE:"+param.isINTER_ACTIVATE());
                    if(param.isINTER_ACTIVATE()){
                        // STARTAPP_SPLASH passes true to launchInter; STARTAPP_INTER and plain
                        // STARTAPP both pass false.
                        if(param.getREGIE_INTER().equals("STARTAPP_INTER")){
                            getMyStartApp().launchInter(false);
                        }else if(param.getREGIE_INTER().equals("STARTAPP_SPLASH")){
                            getMyStartApp().launchInter(true);
                        }else if(param.getREGIE_INTER().equals("STARTAPP")){
                            getMyStartApp().launchInter(false);
                        }else if(param.getREGIE_INTER().equals("FACEBOOK")){
                            getMyFacebook().requestInter();
                        }else if(param.getREGIE_INTER().equals("FLURRY")){
                            getMyFlurry().launchInter();
                        }else if(param.getREGIE_INTER().equals("ADMOB")){
                            // Only the ADMOB path notifies the listener here, and it does so right
                            // after the request, since onEvent is called without a null check and
                            // must already be set.
                            getMyAdMob().requestInter();
                            onEvent.onWaitForInterLoaderCookieMessage();
                        }else if(param.getREGIE_INTER().equals("MMEDIA")){
                            getMyMMedia().launchInter();
                        }
                    }
                }
            }catch(Exception e){
                Log.e("DEBUG","checkLaunchIntersticiel:"+e.getMessage());
            }
            try{
                Log.i("DEBUG","checkNative="+param.getREGIE_NATIVE());


                // Native ads have no activate flag: any REGIE_NATIVE value other than the five
                // provider names goes straight to launchAutoPromo.
                if(param.getREGIE_NATIVE().equals("STARTAPP")){
                    getMyStartApp().getNative();
                }else if(param.getREGIE_NATIVE().equals("FACEBOOK")){
                    getMyFacebook().getNative();
                }else if(param.getREGIE_NATIVE().equals("ADMOB")){
                    getMyAdMob().getNative();
                }else if(param.getREGIE_NATIVE().equals("FLURRY")){
                    getMyFlurry().getNative();
                }else if(param.getREGIE_NATIVE().equals("MMEDIA")){
                    getMyMMedia().getNative();
                }else{
                    launchAutoPromo();
                }





            }catch(Exception e){
                Log.e("DEBUG","checkNative:"+e.getMessage());
            }
        }
    }

    /**
     * Shows an interstitial that was already requested, for the FACEBOOK or ADMOB regie only;
     * other REGIE_INTER values show nothing here. With messageCookie true the call is skipped once
     * the AdMob at-launch interstitial has been shown; addAction always passes false, so its calls
     * are never skipped.
     */
    public void showInterViaAddAction(boolean messageCookie){
        if(!hasAdsRemoved){
            try{
                if(!messageCookie||!launchInterAtLaunchHasBeenDisplayed){
                    if(param.getREGIE_INTER().equals("FACEBOOK")){
                        // A false result means the primary provider had nothing to show; with
                        // RELAIE_REGIE the other provider is tried once and its result is ignored.
                        if(!getMyFacebook().showInter()){
                            if(param.isRELAIE_REGIE()){
                                getMyAdMob().showInter();
                            }
                        }
                    }else  if(param.getREGIE_INTER().equals("ADMOB")){
                        if(!getMyAdMob().showInter()){
                            if(param.isRELAIE_REGIE()){
                                getMyFacebook().showInter();
                            }
                        }
                    }
                }
            }catch(Exception e){
                Log.e("DEBUG","showInterViaAddAction");
                e.printStackTrace();
            }
        }
    }
    /**
     * Counts one action and shows an interstitial first at NB_ACTION_FIRST_INTER actions, then
     * every NB_ACTION_INTER after that. With first=3 and other=5 it shows at counts 3, 8 and 13,
     * since (8-3)%5 and (13-3)%5 are both 0.
     */
    public void addAction(){
        if(!hasAdsRemoved){
            nbActionEnCours++;
            Log.i("DEBUG","addAction: nbActionEnCours="+nbActionEnCours+" nbFirstAction="+param.getNB_ACTION_FIRST_INTER()+" nbAutreAction="+param.getNB_ACTION_INTER());
            try{
                if(param.isINTER_ACTIVATE()){
                    // The first branch needs both settings positive. With first=0 and other=5 it
                    // never fires and the second branch shows at 5, 10 and 15; with other=0
                    // neither branch fires, and the check before the modulo keeps it from dividing
                    // by zero.
                    if(param.getNB_ACTION_FIRST_INTER()>0&&param.getNB_ACTION_INTER()>0&&nbActionEnCours==param.getNB_ACTION_FIRST_INTER()){
                        Log.i("DEBUG","addAction: showInter first");
                        showInterViaAddAction(false);
                    }else if(param.getNB_ACTION_INTER()>0&&nbActionEnCours>param.getNB_ACTION_FIRST_INTER()&&(nbActionEnCours-param.getNB_ACTION_FIRST_INTER())%param.getNB_ACTION_INTER()==0){
                        Log.i("DEBUG","addAction: showInter autre");
                        showInterViaAddAction(false);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }



    /**
     * Builds the first Facebook wrapper on first use from the FACEBOOK_* ids and wires its two
     * listeners once; later calls return the same instance.
     */
    public MyFacebook getMyFacebook(){
        if(myFacebook==null){
            myFacebook=new MyFacebook("1",app,activity,param.getFACEBOOK_BANNER(),param.getFACEBOOK_INTER(),param.getFACEBOOK_NATIVE(),param.FACEBOOK_INTER_AT_LAUNCH&&!hasCguToDisplay);
            myFacebook.setOnEventListenerCall(new Mediation.onEventAdsReceived() {
                @Override
                public void onInterError() {
                    // Relays a failed interstitial to AdMob only when FACEBOOK is the inter regie
                    // and relaying is on; if AdMob then fails too, its handler sees a non-ADMOB
                    // regie and asks the second Facebook wrapper.
                    if(param.getREGIE_INTER().equals("FACEBOOK")&&param.isRELAIE_REGIE()){
                        getMyAdMob().requestInter();
                    }
                }
                @Override
                public void onInterLoaded() {
                    onEvent.onInterLoaded();
                }
                @Override
                public void onBannerError() {
                    if(param.getREGIE_BANNER().equals("FACEBOOK")&&param.isRELAIE_REGIE()){
                        getMyAdMob().launchBanner((RelativeLayout)activity.findViewById(getIdViewBanner()));
                    }
                }
                @Override
                public void onNativeError(String error) {
                    // When FACEBOOK is the native regie, the chain goes on to AdMob; otherwise
                    // this wrapper was reached from AdMob's handlers, and StartApp comes next.
                    if(param.getREGIE_NATIVE().equals("FACEBOOK")){
                            getMyAdMob().getNative();
                    }else{
                        getMyStartApp().getNative();
                    }
                }
                @Override
                public void onInterDisplayed() {
                    // Requests the next interstitial as soon as one is shown, so a later showInter
                    // call can find one, then hides the soft keyboard; if no view has focus,
                    // getCurrentFocus returns null and the exception is caught and printed.
                    getMyFacebook().requestInter();
                    try{
                        InputMethodManager imm = ( InputMethodManager )   activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
                    }catch(Exception e){e.printStackTrace();}

                }

                @Override
                public void onInterDisplayedAtLaunch() {
                    // Resets the schedule after an at-launch interstitial: with first=3 and
                    // other=5 the counter becomes 8, so the next interstitial comes at 13 instead
                    // of 3.
                    nbActionEnCours=param.getNB_ACTION_INTER()+param.getNB_ACTION_FIRST_INTER();
                }
            });
            myFacebook.setNativeEvent(new MyFacebook.OnEventNative() {
                @Override
                public void nativeAd(NativeAd nativeAd) {
                    onEvent.onNativeFacebook1(nativeAd);
                    // With MULTIPLE_NATIVE a success also asks the next provider in the same chain
                    // as onNativeError; for regie FACEBOOK the order is Facebook 1, AdMob,
                    // StartApp, Facebook 2, Flurry, then launchAutoPromo.
                    if(param.MULTIPLE_NATIVE){
                        if(param.getREGIE_NATIVE().equals("FACEBOOK")){
                            getMyAdMob().getNative();
                        }else{
                            getMyStartApp().getNative();
                        }
                    }
                }
            });
        }

        return myFacebook;

    }
    /**
     * Second Facebook wrapper, built from the FACEBOOK_*2 ids. It is reached only as a fallback
     * from StartApp natives and from AdMob inter or banner errors; its own errors stop here,
     * except native ones, which pass to Flurry.
     */
    public MyFacebook getMyFacebook2(){
        if(myFacebook2==null){
            myFacebook2=new MyFacebook("2",app,activity,param.getFACEBOOK_BANNER2(),param.getFACEBOOK_INTER2(),param.getFACEBOOK_NATIVE2(),param.FACEBOOK_INTER_AT_LAUNCH&&!hasCguToDisplay);
            myFacebook2.setOnEventListenerCall(new Mediation.onEventAdsReceived() {
                @Override
                public void onInterError() {}
                @Override
                public void onInterLoaded() {
                    onEvent.onInterLoaded();
                }
                @Override
                public void onBannerError() {
                }
                @Override
                public void onNativeError(String error) {
                        getMyFlurry().getNative();
                }
                @Override
                public void onInterDisplayed() {
                    // Preloads the next interstitial on this same wrapper.
                    getMyFacebook2().requestInter();
                    try{
                        InputMethodManager imm = ( InputMethodManager )   activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
                    }catch(Exception e){e.printStackTrace();}
                }

                @Override
                public void onInterDisplayedAtLaunch() {
                    // Same schedule reset as the first wrapper's at-launch handler.
                    nbActionEnCours=param.getNB_ACTION_INTER()+param.getNB_ACTION_FIRST_INTER();
                }
            });
            myFacebook2.setNativeEvent(new MyFacebook.OnEventNative() {
                @Override
                public void nativeAd(NativeAd nativeAd) {
                    onEvent.onNativeFacebook2(nativeAd);
                    if(param.MULTIPLE_NATIVE){
                            getMyFlurry().getNative();
                    }
                }
            });
        }
        return myFacebook2;
    }
    /**
     * Builds the AdMob wrapper lazily from the ADMOB_* ids. Its at-launch handler leaves the
     * action counter alone and sets launchInterAtLaunchHasBeenDisplayed instead.
     */
    public MyAdMob getMyAdMob(){
        if(myAdMob==null){
            myAdMob=new MyAdMob(app,activity,param.getADMOB_BANNER(),param.getADMOB_INTER(),param.getADMOB_NATIVE());
            myAdMob.setOnEventListenerCall(new Mediation.onEventAdsReceived() {
                @Override
                public void onInterError() {
                    // With ADMOB as the relaying regie, the relay goes to the first Facebook
                    // wrapper; in every other case, including when AdMob was itself a relay from
                    // Facebook, it goes to the second.
                    if(param.getREGIE_INTER().equals("ADMOB")&&param.isRELAIE_REGIE()){
                        getMyFacebook().requestInter();
                    }else{
                        getMyFacebook2().requestInter();
                    }
                }
                @Override
                public void onInterLoaded() {
                    onEvent.onInterLoaded();
                }
                @Override
                public void onBannerError() {
                    // Mirrors the interstitial relay: the first Facebook wrapper when ADMOB is the
                    // relaying banner regie, otherwise the second, in the container chosen by
                    // getIdViewBanner.
                    if(param.getREGIE_BANNER().equals("ADMOB")&&param.isRELAIE_REGIE()){
                        getMyFacebook().launchBanner((RelativeLayout)activity.findViewById(getIdViewBanner()));
                    }else{
                        getMyFacebook2().launchBanner((RelativeLayout)activity.findViewById(getIdViewBanner()));
                    }

                }
                @Override
                public void onNativeError(String error){
                    // With ADMOB as the native regie, the first Facebook wrapper is next, and its
                    // handler then moves on to StartApp because the regie is not FACEBOOK;
                    // otherwise AdMob was a fallback and StartApp is next.
                    if(param.REGIE_NATIVE.equals("ADMOB")){
                            getMyFacebook().getNative();
                    }else{
                        getMyStartApp().getNative();
                    }

                }
                @Override
                public void onInterDisplayed() {
                    getMyAdMob().requestInter();
                    try{
                        InputMethodManager imm = ( InputMethodManager )   activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
                    }catch(Exception e){e.printStackTrace();}
                }
                @Override
                public void onInterDisplayedAtLaunch() {
                        launchInterAtLaunchHasBeenDisplayed=true;
                }
            });
            myAdMob.setNativeEvent(new MyAdMob.OnEventNative() {
                @Override
                public void nativeAd(NativeContentAd nativeContentAd) {
                    onEvent.onNativeAdmob(nativeContentAd);
                    if(param.MULTIPLE_NATIVE){
                        if(param.REGIE_NATIVE.equals("ADMOB")){
                            getMyFacebook().getNative();
                        }else{
                            getMyStartApp().getNative();
                        }
                    }
                }
            });
        }
        return myAdMob;
    }
    /**
     * Builds the Flurry wrapper on first use; its inter and banner callbacks do nothing, and a
     * native failure ends the chain in launchAutoPromo.
     */
    public MyFlurry getMyFlurry(){
        if(myFlurry==null){
            myFlurry=new MyFlurry(app,activity,param.getFLURRY_BANNER(),param.getFLURRY_INTER(),param.FLURRY_NATIVE);
            myFlurry.setOnEventListenerCall(new Mediation.onEventAdsReceived() {
                @Override
                public void onInterError() {}
                @Override
                public void onInterLoaded() {
                }
                @Override
                public void onBannerError() {}
                @Override
                public void onNativeError(String error) {
                    launchAutoPromo();
                }

                @Override
                public void onInterDisplayed() {

                }

                @Override
                public void onInterDisplayedAtLaunch() {

                }
            });
        }
        myFlurry.setNativeEvent(new MyFlurry.OnEventNative() {
            @Override
            public void nativeAd(FlurryAdNative flurryAdNative) {
                onEvent.onNativeFlurry(flurryAdNative);

                // Flurry is the last provider in its chain, so a further native request goes to
                // AutoPromo.
                if(param.MULTIPLE_NATIVE){
                    launchAutoPromo();
                }
            }
        });
        return myFlurry;
    }
    /**
     * Reached only from execute when MMEDIA is a configured regie. A native success with
     * MULTIPLE_NATIVE, or a native failure, goes straight to launchAutoPromo; after an
     * interstitial it only hides the keyboard.
     */
    public MMedia getMyMMedia(){
        if(myMMedia==null){
            myMMedia=new MMedia(app,activity,param.getMMEDIA_BANNER(),param.getMMEDIA_INTER(),param.getMMEDIA_NATIVE());
            myMMedia.setOnEventListenerCall(new Mediation.onEventAdsReceived() {
                @Override
                public void onInterError() {}
                @Override
                public void onInterLoaded() {
                }
                @Override
                public void onBannerError() {}
                @Override
                public void onNativeError(String error) {
                    launchAutoPromo();
                }

                @Override
                public void onInterDisplayed() {
                    try{
                        InputMethodManager imm = ( InputMethodManager )   activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
                    }catch(Exception e){e.printStackTrace();}
                }

                @Override
                public void onInterDisplayedAtLaunch() {

                }
            });
            myMMedia.setNativeEvent(new MMedia.OnEventNative() {
                @Override
                public void nativeAd(com.millennialmedia.NativeAd nativeAd) {
                    onEvent.onNativeMMedia(nativeAd);
                    if(param.MULTIPLE_NATIVE){
                        launchAutoPromo();
                    }
                }
            });
        }
        return myMMedia;
    }
    /**
     * Also takes the saved instance state kept from the constructor. A native failure, or a
     * success with MULTIPLE_NATIVE, moves the chain to the second Facebook wrapper.
     */
    public StartApp getMyStartApp(){
        if(myStartApp==null){
            myStartApp=new StartApp(app,activity,savedInstanceState,param.getSTARTAPP_DEV_ID(),param.getSTARTAPP_APP_ID());
            myStartApp.setOnEventListenerCall(new Mediation.onEventAdsReceived() {
                @Override
                public void onInterError() {}

                @Override
                public void onInterLoaded() {
                }
                @Override
                public void onBannerError() {
                }
                @Override
                public void onNativeError(String error) {
                    getMyFacebook2().getNative();
                }

                @Override
                public void onInterDisplayed() {
                    try{
                        InputMethodManager imm = ( InputMethodManager )   activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
                    }catch(Exception e){e.printStackTrace();}
                }

                @Override
                public void onInterDisplayedAtLaunch() {

                }
            });
            myStartApp.setNativeEvent(new StartApp.OnEventNative() {
                @Override
                public void nativeAd(NativeAdDetails nativeAdDetails) {
                    onEvent.onNativeStartapp(nativeAdDetails);
                    if(param.MULTIPLE_NATIVE){
                        getMyFacebook2().getNative();
                    }
                }
            });
        }
        return myStartApp;
    }
    /**
     * Kept from the constructor only to pass to the StartApp wrapper when it is created.
     */
    private Bundle savedInstanceState;
    /**
     * Set by the constructor or setAdsRemoved and never cleared; when true the ad-requesting
     * methods return at once.
     */
    private boolean hasAdsRemoved;
    /**
     * Shows the top list of campaigns, passed on through onNativeAutoPromo, once nbLaunch reaches
     * AUTOPROMO_TOPLIST_NB_LAUNCH; with a threshold of 2, launches 2, 3, 4 and later qualify.
     */
    public void launchAutoPromo(){
        if(!hasAdsRemoved){
            if(!multipleNativeNativeAutoHasLaunchedAtLeastOnce){
                // The latch is set before any work, so an AutoPromo setup that throws is not
                // retried by a later fallback.
                multipleNativeNativeAutoHasLaunchedAtLeastOnce=true;
                try{
                    myAutoPromo=new AutoPromo(activity,activity.getPackageName(),deviceId);
                    Log.i("DEBUG","checkAutoPromoTopList="+param.getAUTOPROMO_TOPLIST_NB_LAUNCH()+" nbLaunch="+nbLaunch);
                    if(nbLaunch>=param.getAUTOPROMO_TOPLIST_NB_LAUNCH()){
                        myAutoPromo.showTopList(new AutoPromo.OnEventTopList() {
                            @Override
                            public void Valid(Campagne campagne) {
                                Log.i("DEBUG","checkAutoPromoTopList=OUI");
                                onEvent.onNativeAutoPromo(campagne);
                            }
                            @Override
                            public void NoPub() {
                                Log.i("DEBUG","checkAutoPromoTopList=NON");
                            }
                        });
                    }
                }catch(Exception e){
                    Log.e("DEBUG","checkAutoPromoTopList:"+e.getMessage());
                }
                try{
                    Log.i("DEBUG","checkAutoPromoPopup="+param.getAUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH()+" nbLaunch="+nbLaunch);
                    // The popup is offered every N launches when no rating prompt is showing: with
                    // N=4, at launches 4, 8 and 12. An N of zero makes the modulo throw
                    // ArithmeticException, which the catch logs.
                    if(!ratingIsDisplayed&&nbLaunch>0&&nbLaunch%param.getAUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH()==0){
                        myAutoPromo.showPopup(new AutoPromo.OnEventPopup() {
                            @Override
                            public void Valid(Campagne campagne) {
                                Log.i("DEBUG","checkAutoPromoPopup=OUI");
                            }
                            @Override
                            public void NoPub() {
                                Log.i("DEBUG","checkAutoPromoPopup=OUI");
                            }
                        });
                    }
                }catch(Exception e){
                    Log.e("DEBUG","checkAutoPromoPopup:"+e.getMessage());
                }
                // Called after the optional top-list and popup requests have been set up.
                myAutoPromo.execute();
            }
        }
    }

    /**
     * Must be called before execute, since execute and the provider callbacks call onEvent without
     * checking it.
     */
    public void setOnEventListenerGestionPub(onEventGestionPub listener){
        onEvent=listener;
    }
    /**
     * Receives each native ad as its provider delivers it, one method per ad type, plus
     * interstitial readiness from the Facebook and AdMob wrappers and the wait notice from
     * execute's ADMOB path.
     */
    public interface onEventGestionPub{
        public void onNativeFacebook1(NativeAd nativeAd);
        public void onNativeFacebook2(NativeAd nativeAd);
        public void onNativeAdmob(NativeContentAd nativeContentAd);
        public void onNativeStartapp(NativeAdDetails nativeAdDetails);
        public void onNativeFlurry(FlurryAdNative flurryAdNative);
        public void onNativeMMedia(com.millennialmedia.NativeAd nativeAd);
        public void onNativeAutoPromo(Campagne campagne);
        public void onInterError();
        public void onInterLoaded();
        public void onWaitForInterLoaderCookieMessage();
    }
    /**
     * Clears the banner container and collapses its height to zero the first time only; later
     * calls just keep the flag set.
     */
    public void setAdsRemoved(){
        if(!hasAdsRemoved){
            ((RelativeLayout)activity.findViewById(getIdViewBanner())).removeAllViews();
            activity.findViewById(getIdViewBanner()).getLayoutParams().height=0;
        }
        hasAdsRemoved=true;
    }

    /**
     * These forwarders test the field instead of calling the getter, so they never create a
     * StartApp wrapper just to pass on a lifecycle event.
     */
    public void onResume(){
        if(myStartApp!=null){
            getMyStartApp().onResume();
        }
    }
    public void onPause(){
        if(myStartApp!=null){
            getMyStartApp().onPause();
        }
    }
    public void onSaveInstanceState(Bundle saveState){
        if(myStartApp!=null){
            getMyStartApp().onSaveInstanceState(saveState);
        }
    }
    public void onRestoreInstanceState(Bundle savedInstanceState){
        if(myStartApp!=null){
            getMyStartApp().onRestoreInstanceState(savedInstanceState);
        }
    }

}
