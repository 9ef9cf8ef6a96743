// Stand-in for Google Play Billing (com.android.billingclient:billing 3.x): only the members MyInApp calls.
// Plain behaviour: the store lists the products asked for, nothing is owned (unpaid) and a purchase
// flow never completes by itself; a test sets a purchase by calling the PurchasesUpdatedListener.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams p = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            p.skus = skus;
            return this;
        }

        /**
         * Type is ignored here; the library keeps it.
         */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return p;
        }
    }
}
