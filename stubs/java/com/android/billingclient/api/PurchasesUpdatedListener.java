// Stand-in for Google Play Billing's PurchasesUpdatedListener (its service can't be had here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** The purchases are null when the response code is not OK. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
