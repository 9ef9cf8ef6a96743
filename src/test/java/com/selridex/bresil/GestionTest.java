/*
 * Tests the features driven by the stub server's gestion parameters: natives and campaign clicks,
 * hidden entries and banners, the interstitial, the partner panel, the rating dialog, the
 * remove-ads purchase and audio ads. The PARAM object of the server's data is read by reflection,
 * copied before each test and put back after it, so a test may edit it before launching while
 * later tests still get the defaults. launchWithParams waits for natives to reach the banner strip
 * as the sign that the parameters have arrived. Campaign taps are checked against the server's
 * record of promotion clicks, keyed by app identifier and campaign id.
 */
package com.selridex.bresil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalretor.radiolib.utils.MyPlayerServiceAbstract;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpot;
import com.obtalin.ravenesslibrarytargetspot.core.TargetSpotRequest;
import com.selridex.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

/** Rating dialog, remove-ads purchase and app management from the gestion API. */
public class GestionTest extends AppTestBase {

    /**
     * The three banner containers, always checked together: all shown, all hidden or all emptied.
     */
    private static final int[] BANNERS = {R.id.main_ad_top, R.id.main_ad_middle, R.id.main_ad_bottom};
    private JsonObject data, savedParam;
    private MainActivity a;

    /** The server's gestion parameters (stubs/data.json PARAM), changed by some tests and restored after. */
    @Before
    public void saveParam() {
        // The null instance is passed because the field is static. The object returned is the live
        // one the server answers from, so edits made through param() change what the next launch
        // receives.
        data = (JsonObject) field(null, StubServer.class, "data");
        // A deep copy, because tests change PARAM's properties and its CAMPAGNES array in place.
        savedParam = data.getAsJsonObject("PARAM").deepCopy();
    }

    @After
    public void restoreParam() {
        // The copy replaces the edited object as a whole.
        data.add("PARAM", savedParam);
    }

    private JsonObject param() {
        return data.getAsJsonObject("PARAM");
    }

    /** Adds a self-promotion native that goes to the list (an update-app campaign). */
    private void addListCampaign() {
        // Campaign 5 goes only to the list (TOPLIST has true, POPUP has false); a tap on it must
        // later be recorded under id 5.
        param().getAsJsonArray("CAMPAGNES").add(JsonParser.parseString("{\"ID\":5,\"LINK\":\"https://play.google.com/"
                + "store/apps/details?id=com.selridex.bresil\",\"ICONE\":\"\",\"POPUP\":{\"has\":false},\"TOPLIST\":{\"has\":true,"
                + "\"titre\":\"Update\",\"isUpdateApp\":true,\"ad\":\"Ad\",\"description\":\"New version\",\"callToAction\":\"Update\"}}"));
    }

    /** Launches and waits for the gestion parameters (their natives reach the banner strip). */
    private ViewGroup launchWithParams() {
        a = launch();
        ViewGroup strip = a.findViewById(R.id.ll_native_ads);
        // A child in the strip marks the parameters as applied, since its natives come from them.
        waitFor(() -> strip.getChildCount() > 0);
        return strip;
    }

    private View row(int pos) {
        RecyclerView list = a.findViewById(R.id.listView_radio);
        // Only rows already laid out have a holder, so callers wait for the list before asking for
        // a position.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static Intent started() {
        // Each call takes the next recorded start, so calls must follow the order in which
        // activities were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void assertClicked(int idCampagne) {
        // The server records a click as the app identifier and the campaign id separated by a
        // space, e.g. "<identifier> 5".
        String click = a.myBddParam.getIdentifiant(a) + " " + idCampagne;
        waitFor(() -> StubServer.promoClicks.contains(click));
    }

    private boolean hasAdRow() {
        for (int i = 0; i < a.myListViewRadio.getItemCount(); i++) {
            int type = a.myListViewRadio.getItemViewType(i);
            // Types 100 to 104 count as ad rows here; station rows are type 0, as the first test
            // asserts.
            if (type >= 100 && type <= 104) return true;
        }
        return false;
    }

    private int visibility(int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void parametersNativesAndCampaignClicks() {
        addListCampaign();
        ViewGroup strip = launchWithParams();
        assertEquals(View.VISIBLE, a.pageMenu.ll_remove_ads.getVisibility());
        assertEquals(View.VISIBLE, a.barSearch.iv_remove_ads.getVisibility());
        // With the default parameters the remove-ads entries and all three banners are shown.
        for (int id : BANNERS) assertEquals(View.VISIBLE, visibility(id));

        // the 102 campaign in the strip; a tap opens its link and is recorded by the server
        View promo = strip.getChildAt(0);
        // The first child of the strip is campaign 1, as the click recorded below confirms.
        assertEquals("Rádio Portugal Sample", ((TextView) promo.findViewById(R.id.tv_titre)).getText().toString());
        promo.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.sample.portugal", started().getDataString());
        assertClicked(1);

        // the list native at POSITION_FIRST_NATIVE (3), between the stations
        waitFor(() -> a.myListViewRadio.getItemViewType(3) == 103);
        assertEquals(0, a.myListViewRadio.getItemViewType(2));
        assertEquals(0, a.myListViewRadio.getItemViewType(4));
        View ad = row(3);
        assertEquals(a.getString(R.string.app_name), ((TextView) ad.findViewById(R.id.tv_titre)).getText().toString());
        ad.findViewById(R.id.native_ad_call_to_action).performClick();
        // This native is campaign 5 added by addListCampaign.
        assertEquals("https://play.google.com/store/apps/details?id=com.selridex.bresil", started().getDataString());
        assertClicked(5);
    }

    @Test
    public void parametersOffHideEntriesAndBanners() {
        // Each of these four switches turned off must hide one of the entries checked below, or
        // the banners.
        param().addProperty("REMOVE_ADS", false);
        param().addProperty("LIEN_PARTENAIRE", "");
        param().addProperty("LINK_ALL_APPS_ALLOWED", false);
        param().addProperty("BANNER_SOUS_LIST", false);
        launchWithParams();
        assertEquals(View.GONE, a.pageMenu.ll_remove_ads.getVisibility());
        assertEquals(View.GONE, a.barSearch.iv_remove_ads.getVisibility());
        assertEquals(View.GONE, visibility(R.id.ll_podcasts));
        assertEquals(View.GONE, visibility(R.id.tv_all_ours_apps));
        for (int id : BANNERS) assertEquals(View.GONE, visibility(id));
        // with the player bar shown the banners come back
        row(0).performClick();
        waitFor(() -> a.barPlayer.isDisplayed());
        for (int id : BANNERS) assertEquals(View.VISIBLE, visibility(id));
    }

    @Test
    public void interstitialAfterConfiguredActions() {
        launchWithParams();
        // Play, pause and like each count as one action.
        row(0).performClick();                                   // action 1
        a.barPlayer.ivBlockDetailLectureBtPlayPause.performClick(); // action 2
        // No dialog of any kind may show before the third action.
        assertNull(ShadowDialog.getLatestDialog());
        a.barPlayer.ivBlockDetailLectureBtLike.performClick();      // action 3 = NB_ACTION_FIRST_INTER
        Dialog inter = ShadowDialog.getLatestDialog();
        assertTrue(inter.isShowing());
        // The interstitial shows a sample campaign; its OK button closes it and opens that
        // campaign's store page.
        assertEquals("Podcasts Sample", ((TextView) inter.findViewById(R.id.tv_titre)).getText().toString());
        inter.findViewById(R.id.button_ok).performClick();
        assertFalse(inter.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.sample.podcasts", started().getDataString());
    }

    @Test
    public void partnerPanelFromPodcastTab() {
        launchWithParams();
        View panel = a.findViewById(R.id.layer_auto_promo_partenaire);
        a.findViewById(R.id.tv_podcast).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Podcasts parceiros", ((TextView) panel.findViewById(R.id.tv_titre)).getText().toString());
        // Banners are hidden while the partner panel is open and come back once it is closed.
        for (int id : BANNERS) assertEquals(View.GONE, visibility(id));
        panel.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals("https://podcasts.example/", started().getDataString());
        // The panel's tap is recorded as campaign 4.
        assertClicked(4);

        panel.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Closing the panel returns to a tab whose label starts with "Top ".
        assertTrue(((TextView) a.findViewById(R.id.tv_selected)).getText().toString().startsWith("Top "));
        assertEquals(View.VISIBLE, visibility(R.id.tv_podcast));
        for (int id : BANNERS) assertEquals(View.VISIBLE, visibility(id));
    }

    @Test
    public void ratingDialogAtConfiguredLaunch() {
        // With the threshold at 1 the rating dialog is due at this launch.
        param().addProperty("RATING_AT_X_LAUNCH", 1);
        launchWithParams();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertFalse(a.myBddParam.isRatingDone());
        rating.findViewById(R.id.ll_yes).performClick();
        assertFalse(rating.isShowing());
        // Answering yes stores the rating as done, and the market link for this package is opened.
        assertTrue(a.myBddParam.isRatingDone());
        assertEquals("market://details?id=" + a.getPackageName(), started().getDataString());
    }

    @Test
    public void removeAdsPurchase() throws Exception {
        addListCampaign();
        param().addProperty("REMOVE_ADS_POPUP_AT_X_LAUNCH", 1);
        ViewGroup strip = launchWithParams();
        // Also waits for a list native, so that the purchase can be seen to remove it.
        waitFor(this::hasAdRow);
        // the popup opens at the configured launch; yes asks the store, which answers unpaid
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertEquals(a.getString(R.string.remove_all_ads), ((TextView) pay.findViewById(R.id.tv_titre)).getText().toString());
        pay.findViewById(R.id.ll_yes).performClick();
        // waitFor(() -> true) runs one 10 ms idle pass of the main looper and returns at once,
        // which flushes work posted by the click.
        waitFor(() -> true);
        assertFalse(a.myBddParam.isAdsRemoved());
        assertEquals(1, strip.getChildCount());
        assertEquals(View.VISIBLE, a.barSearch.iv_remove_ads.getVisibility());

        // a pending payment removes nothing; the paid one removes every ad, interstitials included
        buy("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t1\",\"purchaseState\":4}");
        assertFalse(a.myBddParam.isAdsRemoved());
        assertEquals(1, strip.getChildCount());
        // The same product and token, this time without the purchaseState field; only this
        // purchase removes the ads.
        buy("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t1\",\"acknowledged\":false}");
        assertAdsGone(strip);
        // The banners are also shrunk to zero height, not only emptied.
        for (int id : BANNERS) assertEquals(0, a.findViewById(id).getLayoutParams().height);
        // Three more row taps would pass the interstitial threshold; the latest dialog is still
        // the purchase popup, so no interstitial was shown.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> true);
            row(0).performClick();
        }
        assertEquals(pay, ShadowDialog.getLatestDialog());

        // next launch: the purchase is remembered
        controller.pause().stop().destroy();
        a = launch();
        // launchWithParams can't be used because no native reaches the strip after the purchase;
        // the podcasts entry appearing marks the parameters as applied instead.
        waitFor(() -> visibility(R.id.ll_podcasts) == View.VISIBLE);
        assertAdsGone(a.findViewById(R.id.ll_native_ads));
    }

    private void buy(String purchaseJson) throws Exception {
        // Calls the billing listener directly with an OK result and one purchase built from JSON
        // with an empty signature, then flushes the main looper.
        a.myInApp.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(purchaseJson, "")));
        waitFor(() -> true);
    }

    private void assertAdsGone(ViewGroup strip) {
        assertEquals(0, strip.getChildCount());
        assertFalse(hasAdRow());
        assertEquals(View.GONE, a.pageMenu.ll_remove_ads.getVisibility());
        assertEquals(View.GONE, a.barSearch.iv_remove_ads.getVisibility());
        // Every banner container must also have no children left.
        for (int id : BANNERS) assertEquals(0, ((ViewGroup) a.findViewById(id)).getChildCount());
    }

    /**
     * Reads a declared field by reflection, even a private one; pass null for a static field.
     * Reflective failures become RuntimeException so the method can be called inside lambdas.
     */
    private static Object field(Object o, Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void audioAdsGiveNoAdAndPlaybackGoesOn() {
        // Audio ads are enabled, due at this launch and at the first play.
        param().addProperty("AUDIO_ADS_ENABLED", true);
        param().addProperty("AUDIO_ADS_ENABLED_AT_X_LAUNCH", 1);
        param().addProperty("AUDIO_ADS_START_AT_X_PLAY", 1);
        launchWithParams();
        // the service sets up TargetSpot and asks the ad server, which answers with no ad (no error)
        waitFor(() -> field(service, MyPlayerServiceAbstract.class, "myTargetSpotAudio") != null);
        // The TargetSpot instance is a private field of the service's superclass, hence reflection
        // to reach its request.
        Object request = field(field(service, MyPlayerServiceAbstract.class, "myTargetSpotAudio"), TargetSpot.class, "targetSpotRequest");
        // The request is finished once its isLoading flag is false.
        waitFor(() -> !(Boolean) field(request, TargetSpotRequest.class, "isLoading"));
        // The test takes the absence of ".e=" from every TargetSpot log message as the request
        // having ended without error.
        assertTrue(ShadowLog.getLogsForTag(TargetSpot.TAG).stream().noneMatch(l -> l.msg.contains(".e=")));
        // first play is the configured ad slot: no ad is ready, so the station plays
        row(0).performClick();
        // Polled because playback begins only after the ad slot has been passed with no ad.
        waitFor(() -> service.isPlaying() && a.barPlayer.isDisplayed());
    }
}
