// Stand-in for Google Play Billing's BillingClientStateListener (its service can't be had here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
