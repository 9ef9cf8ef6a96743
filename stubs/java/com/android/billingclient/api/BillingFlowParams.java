// Stand-in for Google Play Billing (com.android.billingclient:billing 3.x): only the members MyInApp calls.
// Plain behaviour: the store lists the products asked for, nothing is owned (unpaid) and a purchase
// flow never completes by itself; a test sets a purchase by calling the PurchasesUpdatedListener.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams p = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            p.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return p;
        }
    }
}
