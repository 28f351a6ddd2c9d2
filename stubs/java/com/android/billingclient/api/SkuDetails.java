// Stand-in for Google Play Billing's SkuDetails (its service can't be had here): a product's details, read from
// the JSON Play gives for it (productId, type, price, price_amount_micros, price_currency_code, subscriptionPeriod,
// introductoryPrice, title, description).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    /** BillingClient.SkuType.SUBS or INAPP. */
    public String getType() {
        return json.optString("type");
    }

    /** The formatted price with its currency sign, e.g. "€4.99". */
    public String getPrice() {
        return json.optString("price");
    }

    /** The price in millionths of the currency unit: 4990000 for 4.99. */
    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    /** ISO 4217 code, e.g. "EUR". */
    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    /** ISO 8601 period of a subscription, e.g. "P1M", "P3M", "P1Y"; empty for in-app products. */
    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }

    /** The formatted introductory price of a subscription; empty when it has none. */
    public String getIntroductoryPrice() {
        return json.optString("introductoryPrice");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }
}
