/*
 * Holds one mutable set of advertising and app-prompt settings: on/off flags, network names,
 * placement identifiers, update-dialog texts, and launch or action counts. Some fields are public
 * and read or written directly; the rest go through getters and setters that store values without
 * checking them. Several getters repair a value when it is read, writing a default or an empty
 * string back into the field, so a bad value set earlier only shows up as the default. setValTest
 * overwrites a subset of the fields with test values in one call.
 */
package com.jalretor.radiolib.objet;

import android.content.Context;
import android.widget.Toast;

public class Parametres {

    public final static int DEFAULT_LIKE_NB_LAUNCH_REPEAT = 20;

    public boolean MULTIPLE_NATIVE = false;
    public int POSITION_FIRST_NATIVE = 1;
    private int POSITION_NEXT_NATIVE = 8;
    /**
     * Any value of zero or below, for example -3, is replaced by 8 and stored, so this getter
     * always returns a positive position even if the field was lowered.
     */
    public int getPositionNextNative() { if (POSITION_NEXT_NATIVE <= 0) POSITION_NEXT_NATIVE = 8; return POSITION_NEXT_NATIVE; }


    private boolean RELAIE_REGIE = false;


    private boolean BANNIERE_ACTIVATE = false;
    /**
     * The setter accepts any string here, null included; nothing in this class checks it against
     * "BOTTOM" or any other value.
     */
    private String BANNIERE_POSITION = "BOTTOM";
    private boolean INTER_ACTIVATE = false;

    public boolean FACEBOOK_INTER_AT_LAUNCH = false;
    private boolean SLIDER_ACTIVATE = false;
    public String MODEL_BT_ADS = "1" ;
    public String WHAT_DISPLAY_FOR_CTA_ADS_FB = "1" ;

    private boolean BANNER_SOUS_LIST_ENABLED = false;


    public boolean DISPLAY_INAPP = false;


    public boolean UPDATE_APP_NATIVE = false;
    public boolean UPDATE_APP_SPLASH = false;
    public boolean UPDATE_APP_SPLASH_BLOCK = false;
    public String UPDATE_APP_TITRE = "";
    public String UPDATE_APP_MESSAGE = "";
    public String UPDATE_APP_CTA = "";
    public String UPDATE_APP_BUTTON = "";
    public String UPDATE_APP_CLOSE = "";
    public String UPDATE_APP_NEW_LINK = "";


    /**
     * The three launch counts below are repaired by their getters only when they equal exactly 0:
     * a stored -1 is returned as -1, while a stored 0 comes back as 3, 10 or 10.
     */
    private int LIKE_NB_LAUNCH_1 = 3;

    private int LIKE_NB_LAUNCH_2 = 10;

    private int LIKE_NB_LAUNCH_REPEAT = 10;
    private String AMAZON_ASIN = "";
    private String REGIE_BANNER = "";
    private String REGIE_INTER = "";
    public String REGIE_NATIVE = "";

    private String MMEDIA_BANNER = "";
    private String MMEDIA_INTER = "";
    private String MMEDIA_NATIVE = "";

    private String STARTAPP_DEV = "";
    private String STARTAPP_APP = "";

    private String FACEBOOK_BANNER = "";
    private String FACEBOOK_INTER = "";
    private String FACEBOOK_NATIVE = "";

    private String FACEBOOK_BANNER_2 = "";
    private String FACEBOOK_INTER_2 = "";
    private String FACEBOOK_NATIVE_2 = "";


    private String FLURRY = "";
    private String FLURRY_BANNER = "";
    private String FLURRY_INTER = "";
    public String FLURRY_NATIVE = "";
    private String ADMOB_BANNER = "";
    private String ADMOB_INTER = "";
    private String ADMOB_NATIVE = "";
    private String NATIVE_TEXT_AD = "";

    /**
     * NB_ACTION_FIRST_INTER, NB_ACTION_INTER and the two AUTOPROMO counts have no fallback, so
     * whatever a setter stored, zero or negative included, is returned as is; only DELAI_MAX_INTER
     * is repaired on read.
     */
    private int NB_ACTION_FIRST_INTER = 3;
    private int NB_ACTION_INTER = 10;
    private int DELAI_MAX_INTER = 5;
    private int AUTOPROMO_POPUP_NB_LAUNCH = 10;
    private int AUTOPROMO_TOPLIST_NB_LAUNCH = 3;

    /**
     * Must be given a Context able to show a Toast, since the warning is displayed before any
     * field changes. Only the fields assigned below change; every other setting keeps its current
     * value. A setter called afterwards overrides a test value, and one called before is
     * overwritten by it.
     */
    public void setValTest(Context c) {

        Toast.makeText(c,"Attention valeur de test pour les pubs !!!!",Toast.LENGTH_SHORT).show();
        MULTIPLE_NATIVE = true;

        FACEBOOK_NATIVE = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";

        BANNER_SOUS_LIST_ENABLED = false;

        // Switches banners and interstitials on together, with the network name chosen by the
        // REGIE_* fields set just after.
        BANNIERE_ACTIVATE = true;
        INTER_ACTIVATE = true;
        REGIE_BANNER = "FACEBOOK";
        REGIE_NATIVE = "ADMOB";
        REGIE_INTER = "FACEBOOK";
        // Both interstitial identifiers are set to the empty string, not left at their previous
        // values.
        FACEBOOK_INTER = "";
        ADMOB_INTER = "";
        STARTAPP_DEV = "YOUR_STARTAPP_DEV_ID";
        STARTAPP_APP = "YOUR_STARTAPP_APP_ID";

        MODEL_BT_ADS = "1";
        WHAT_DISPLAY_FOR_CTA_ADS_FB = "2";


        ADMOB_NATIVE = "";

        FACEBOOK_NATIVE_2 = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID_2";
        POSITION_FIRST_NATIVE = 1;
        FLURRY_NATIVE = "YOUR_FLURRY_NATIVE_AD_SPACE";

        // Only the in-list update prompt is enabled; both splash variants are switched off while
        // the dialog texts are filled in.
        UPDATE_APP_NATIVE = true;
        UPDATE_APP_SPLASH =false;
        UPDATE_APP_SPLASH_BLOCK =false;
        UPDATE_APP_TITRE = "titre";
        UPDATE_APP_MESSAGE = "mesasage";
        UPDATE_APP_CTA = "dl !";
        UPDATE_APP_BUTTON = "bt";
        UPDATE_APP_CLOSE = "closed";
        UPDATE_APP_NEW_LINK = "http://google.fr";
    }

    public boolean isINTER_ACTIVATE() {
        return INTER_ACTIVATE;
    }

    public void setINTER_ACTIVATE(boolean iNTER_ACTIVATE) {
        INTER_ACTIVATE = iNTER_ACTIVATE;
    }

    /**
     * When the field is 0, the default 3 is written back into it, so later reads skip this branch.
     */
    public int getLIKE_NB_LAUNCH_1() {
        if (LIKE_NB_LAUNCH_1 == 0) {
            LIKE_NB_LAUNCH_1 = 3;
        }
        return LIKE_NB_LAUNCH_1;
    }

    public void setLIKE_NB_LAUNCH_1(int lIKE_NB_LAUNCH_1) {
        LIKE_NB_LAUNCH_1 = lIKE_NB_LAUNCH_1;
    }

    public int getLIKE_NB_LAUNCH_2() {
        if (LIKE_NB_LAUNCH_2 == 0) {
            LIKE_NB_LAUNCH_2 = 10;
        }
        return LIKE_NB_LAUNCH_2;
    }

    public void setLIKE_NB_LAUNCH_2(int lIKE_NB_LAUNCH_2) {
        LIKE_NB_LAUNCH_2 = lIKE_NB_LAUNCH_2;
    }

    public boolean isBANNIERE_ACTIVATE() {
        return BANNIERE_ACTIVATE;
    }

    public void setBANNIERE_ACTIVATE(boolean bANNIERE_ACTIVATE) {
        BANNIERE_ACTIVATE = bANNIERE_ACTIVATE;
    }

    /**
     * The fallback here is the literal 10, written back into the field when it is 0.
     */
    public int getLIKE_NB_LAUNCH_REPEAT() {
        if (LIKE_NB_LAUNCH_REPEAT == 0) {
            LIKE_NB_LAUNCH_REPEAT = 10;
        }
        return LIKE_NB_LAUNCH_REPEAT;
    }

    public void setLIKE_NB_LAUNCH_REPEAT(int lIKE_NB_LAUNCH_REPEAT) {
        LIKE_NB_LAUNCH_REPEAT = lIKE_NB_LAUNCH_REPEAT;
    }

    public String getAMAZON_ASIN() {
        return AMAZON_ASIN;
    }

    public void setAMAZON_ASIN(String aMAZON_ASIN) {
        AMAZON_ASIN = aMAZON_ASIN;
    }

    /**
     * A null field is replaced by an empty string and stored, so this getter never returns null;
     * an empty value stays empty. The MMEDIA and FACEBOOK banner and interstitial getters below
     * follow the same pattern.
     */
    public String getSTARTAPP_DEV_ID() {
        if (STARTAPP_DEV == null || STARTAPP_DEV.equals("")) {
            STARTAPP_DEV = "";
        }
        return STARTAPP_DEV;
    }

    public void setSTARTAPP_DEV_ID(String sTARTAPP_DEV_ID) {
        STARTAPP_DEV = sTARTAPP_DEV_ID;
    }

    public String getSTARTAPP_APP_ID() {
        if (STARTAPP_APP == null || STARTAPP_APP.equals("")) {
            STARTAPP_APP = "";
        }
        return STARTAPP_APP;
    }

    public void setSTARTAPP_APP_ID(String sTARTAPP_APP_ID) {
        STARTAPP_APP = sTARTAPP_APP_ID;
    }

    /**
     * Returns "" rather than null even after setMMEDIA_BANNER(null).
     */
    public String getMMEDIA_BANNER() {
        if (MMEDIA_BANNER == null || MMEDIA_BANNER.equals("")) {
            MMEDIA_BANNER = "";
        }
        return MMEDIA_BANNER;
    }

    public void setMMEDIA_BANNER(String mMEDIA_BANNER) {
        MMEDIA_BANNER = mMEDIA_BANNER;
    }

    public String getMMEDIA_INTER() {
        if (MMEDIA_INTER == null || MMEDIA_INTER.equals("")) {
            MMEDIA_INTER = "";
        }
        return MMEDIA_INTER;
    }

    /**
     * No setter for this field is shown, so it keeps its initial empty value unless assigned
     * elsewhere in this class.
     */
    public String getMMEDIA_NATIVE() {
        if (MMEDIA_NATIVE == null || MMEDIA_NATIVE.equals("")) {
            MMEDIA_NATIVE = "";
        }
        return MMEDIA_NATIVE;
    }

    public void setMMEDIA_INTER(String mMEDIA_INTER) {
        MMEDIA_INTER = mMEDIA_INTER;
    }

    public String getFACEBOOK_BANNER() {
        if (FACEBOOK_BANNER == null || FACEBOOK_BANNER.equals("")) {
            FACEBOOK_BANNER = "";
        }
        return FACEBOOK_BANNER;
    }

    /**
     * Reads the second banner identifier, FACEBOOK_BANNER_2; this class gives it no setter and
     * setValTest leaves it untouched.
     */
    public String getFACEBOOK_BANNER2() {
        if (FACEBOOK_BANNER_2 == null || FACEBOOK_BANNER_2.equals("")) {
            FACEBOOK_BANNER_2 = "";
        }
        return FACEBOOK_BANNER_2;
    }


    public String getFACEBOOK_INTER() {
        if (FACEBOOK_INTER == null || FACEBOOK_INTER.equals("")) {
            FACEBOOK_INTER = "";
        }
        return FACEBOOK_INTER;
    }


    public String getFACEBOOK_INTER2() {
        if (FACEBOOK_INTER_2 == null || FACEBOOK_INTER_2.equals("")) {
            FACEBOOK_INTER_2 = "";
        }
        return FACEBOOK_INTER_2;
    }

    /**
     * Reads AUTOPROMO_POPUP_NB_LAUNCH; the accessor names differ from the field name.
     */
    public int getAUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH() {
        return AUTOPROMO_POPUP_NB_LAUNCH;
    }

    public void setAUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH(int aUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH) {
        AUTOPROMO_POPUP_NB_LAUNCH = aUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH;
    }

    public String getBANNIERE_POSITION() {
        return BANNIERE_POSITION;
    }

    public void setBANNIERE_POSITION(String bANNIERE_POSITION) {
        BANNIERE_POSITION = bANNIERE_POSITION;
    }

    public int getAUTOPROMO_TOPLIST_NB_LAUNCH() {
        return AUTOPROMO_TOPLIST_NB_LAUNCH;
    }

    public void setAUTOPROMO_TOPLIST_NB_LAUNCH(int aUTOPROMO_TOPLIST_NB_LAUNCH) {
        AUTOPROMO_TOPLIST_NB_LAUNCH = aUTOPROMO_TOPLIST_NB_LAUNCH;
    }

    public boolean isSLIDER_ACTIVATE() {
        return SLIDER_ACTIVATE;
    }

    public void setSLIDER_ACTIVATE(boolean sLIDER_ACTIVATE) {
        SLIDER_ACTIVATE = sLIDER_ACTIVATE;
    }

    public boolean isRELAIE_REGIE() {
        return RELAIE_REGIE;
    }

    public void setRELAIE_REGIE(boolean rELAIE_REGIE) {
        RELAIE_REGIE = rELAIE_REGIE;
    }

    /**
     * Only null is turned into "", so callers can compare the network name without a null check,
     * while an empty name is still returned as empty.
     */
    public String getREGIE_BANNER() {
        if (REGIE_BANNER == null) {
            REGIE_BANNER = "";
        }
        return REGIE_BANNER;
    }

    public void setREGIE_BANNER(String rEGIE_BANNER) {
        REGIE_BANNER = rEGIE_BANNER;
    }

    public String getREGIE_INTER() {
        if (REGIE_INTER == null) {
            REGIE_INTER = "";
        }
        return REGIE_INTER;
    }

    public void setREGIE_INTER(String rEGIE_INTER) {
        REGIE_INTER = rEGIE_INTER;
    }

    /**
     * The argument is a fallback used only when the stored key is null or empty, and it is then
     * stored. With the field empty, getFLURRY("k1") returns "k1" and stores it, so a later
     * getFLURRY("k2") still returns "k1". Passing null stores null, and the next call takes its
     * argument again.
     */
    public String getFLURRY(String MY_FLURRY_APIKEY) {
        if (FLURRY == null || FLURRY.equals("")) {
            FLURRY = MY_FLURRY_APIKEY;
        }
        return FLURRY;
    }

    public void setFLURRY(String fLURRY) {
        FLURRY = fLURRY;
    }

    /**
     * The plain getters from here on have no null guard and return whatever the matching setter
     * stored, null included.
     */
    public String getFLURRY_BANNER() {
        return FLURRY_BANNER;
    }

    public void setFLURRY_BANNER(String fLURRY_BANNER) {
        FLURRY_BANNER = fLURRY_BANNER;
    }

    public String getFLURRY_INTER() {
        return FLURRY_INTER;
    }

    public void setFLURRY_INTER(String fLURRY_INTER) {
        FLURRY_INTER = fLURRY_INTER;
    }

    public String getADMOB_BANNER() {
        return ADMOB_BANNER;
    }

    public void setADMOB_BANNER(String aDMOB_BANNER) {
        ADMOB_BANNER = aDMOB_BANNER;
    }

    public String getADMOB_INTER() {
        return ADMOB_INTER;
    }

    /**
     * No setter for ADMOB_NATIVE is shown; only setValTest assigns it, to the empty string.
     */
    public String getADMOB_NATIVE() {
        return ADMOB_NATIVE;
    }

    public void setADMOB_INTER(String aDMOB_INTER) {
        ADMOB_INTER = aDMOB_INTER;
    }

    public int getNB_ACTION_FIRST_INTER() {
        return NB_ACTION_FIRST_INTER;
    }

    public void setNB_ACTION_FIRST_INTER(int nB_ACTION_FIRST_INTER) {
        NB_ACTION_FIRST_INTER = nB_ACTION_FIRST_INTER;
    }

    public int getNB_ACTION_INTER() {
        return NB_ACTION_INTER;
    }

    /**
     * Any delay of zero or below, such as -2, is replaced by 5 and stored, so the returned value
     * is always positive.
     */
    public int getDELAI_MAX_INTER() {
        if(DELAI_MAX_INTER<=0){ DELAI_MAX_INTER=5; }
        return DELAI_MAX_INTER;
    }

    /**
     * REGIE_NATIVE is also public, so it can change without going through any method of this
     * class.
     */
    public String getREGIE_NATIVE() {
        return REGIE_NATIVE;
    }

    public String getFACEBOOK_NATIVE() {
        return FACEBOOK_NATIVE;
    }

    /**
     * Returns FACEBOOK_NATIVE_2, which only setValTest assigns in this class.
     */
    public String getFACEBOOK_NATIVE2() {
        return FACEBOOK_NATIVE_2;
    }

    public void setFACEBOOK_NATIVE(String FACEBOOK_NATIVE) {
        this.FACEBOOK_NATIVE = FACEBOOK_NATIVE;
    }

    /**
     * Null is replaced by "" and stored; an empty string is returned unchanged.
     */
    public String getNATIVE_TEXT_AD() {
        if (NATIVE_TEXT_AD==null){NATIVE_TEXT_AD="";}
        return NATIVE_TEXT_AD;
    }

    public void setNATIVE_TEXT_AD(String NATIVE_TEXT_AD) {
        this.NATIVE_TEXT_AD = NATIVE_TEXT_AD;
    }

    /**
     * setValTest sets this flag to false, so banners under the list stay off after a test setup
     * unless the setter is called again.
     */
    public boolean isBANNER_SOUS_LIST_ENABLED() {
        return BANNER_SOUS_LIST_ENABLED;
    }

    public void setBANNER_SOUS_LIST_ENABLED(boolean BANNER_SOUS_LIST_ENABLED) {
        this.BANNER_SOUS_LIST_ENABLED = BANNER_SOUS_LIST_ENABLED;
    }

}
