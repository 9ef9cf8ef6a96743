// Stand-in for Google Play Billing (com.android.billingclient:billing 3.x): only the members MyInApp calls.
// Plain behaviour: the store lists the products asked for, nothing is owned (unpaid) and a purchase
// flow never completes by itself; a test sets a purchase by calling the PurchasesUpdatedListener.
package com.android.billingclient.api;

public class SkuDetails {
}
