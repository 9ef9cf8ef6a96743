// Stand-in for Google Play Billing (com.android.billingclient:billing 3.x): only the members MyInApp calls.
// Plain behaviour: the store lists the products asked for, nothing is owned (unpaid) and a purchase
// flow never completes by itself; a test sets a purchase by calling the PurchasesUpdatedListener.
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            BillingResult r = new BillingResult();
            r.responseCode = responseCode;
            return r;
        }
    }
}
