package com.obtalin.ravenesslibrary.divers;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * "Remove ads" in-app product through Play Billing: loads its details, checks the owned purchases
 * and runs the purchase flow. Callbacks arrive on the UI thread.
 */
public class MyInApp implements PurchasesUpdatedListener {

    public static final String SKU_REMOVE_ADS = "remove_ads";

    public interface OnEvent {
        void hasAdsRemoved();
        void skuInAvaliable();
    }

    private final Activity activity;
    private final OnEvent onEvent;
    private boolean adsRemoved;
    private final BillingClient billingClient;

    /** Null until the product details are loaded. */
    public SkuDetails skuDetails = null;

    public MyInApp(Activity activity, OnEvent onEvent, boolean adsAlreadyRemoved) {
        this.activity = activity;
        this.onEvent = onEvent;
        this.adsRemoved = adsAlreadyRemoved;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    return;
                List<Purchase> owned = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                if (owned != null)
                    handlePurchases(owned);

                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(SKU_REMOVE_ADS))
                        .setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                            skuDetails = list.get(0);
                            MyInApp.this.onEvent.skuInAvaliable();
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Opens the purchase screen; does nothing while the product details are not loaded. */
    public void askRemoveAds() {
        if (skuDetails == null)
            return;
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            handlePurchases(purchases);
    }

    /** Only a bought (not pending) remove-ads purchase removes the ads. */
    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase p : purchases) {
            if (!SKU_REMOVE_ADS.equals(p.getSku()) || p.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                continue;
            if (!p.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(),
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult result) {
                            }
                        });
            }
            if (!adsRemoved) {
                adsRemoved = true;
                onEvent.hasAdsRemoved();
            }
        }
    }
}
