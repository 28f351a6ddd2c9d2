// Stand-in for Google Play Billing's Purchase (its service can't be had here): a purchase, read from the JSON Play
// gives for it (orderId, productId, purchaseToken, acknowledged).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    /** The products bought; Play's JSON names one productId. */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (json.has("productId")) {
            skus.add(json.optString("productId"));
        }
        return skus;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /** Paid: the stand-in's purchase flow makes no pending purchases. */
    @PurchaseState
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}
