// Stand-in for Google Play Billing's BillingClient (its service can't be had here). Its Play catalogue is the product
// details in catalogue.json beside it (the products the server replacement's store.json names, with title, price and
// a subscription's period); the Play account behind it has no purchases, and every purchase flow ends as cancelled
// by the user, not paid. Only a test's own call to the static hook at the end (testSetPurchasesPaid) lets a purchase
// be paid. Its answers come later on the main thread, as Play's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Play's catalogue, and the device's Play account: the purchases made with it. */
    private static final List<SkuDetails> productDetails = catalogue();
    private static final List<OwnedPurchase> ownedPurchases = new ArrayList<>();
    private static boolean purchasesPaid = false;
    private static int orderCount = 0;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers with the catalogue's details of the asked products of the asked type. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : productDetails) {
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Starts a purchase. Its outcome goes to the PurchasesUpdatedListener: USER_CANCELED unless a test let purchases
     * be paid, then OK with the new purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        final SkuDetails details = params.getSkuDetails();
        synchronized (BillingClient.class) {
            for (OwnedPurchase owned : ownedPurchases) {
                if (owned.json.optString("productId").equals(details.getSku())) {
                    handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Already owned"), null));
                    return result(BillingResponseCode.OK, "");
                }
            }
            if (!purchasesPaid) {
                handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "Not paid"), null));
                return result(BillingResponseCode.OK, "");
            }
            final OwnedPurchase owned = new OwnedPurchase(details.getType(), details.getSku(), ++orderCount);
            ownedPurchases.add(owned);
            final List<Purchase> purchases = new ArrayList<>();
            purchases.add(owned.toPurchase());
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    /** The purchases of the given type that the account owns. */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        if (!ready) {
            handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>()));
            return;
        }
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (OwnedPurchase owned : ownedPurchases) {
                if (owned.type.equals(skuType)) {
                    purchases.add(owned.toPurchase());
                }
            }
        }
        handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (OwnedPurchase owned : ownedPurchases) {
                if (owned.json.optString("purchaseToken").equals(params.getPurchaseToken())) {
                    put(owned.json, "acknowledged", true);
                    code = BillingResponseCode.OK;
                }
            }
        }
        final BillingResult billingResult = result(code, "");
        handler.post(() -> listener.onAcknowledgePurchaseResponse(billingResult));
    }

    /** The product details in catalogue.json. */
    private static List<SkuDetails> catalogue() {
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.json")) {
            JSONArray skus = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("skuDetails");
            List<SkuDetails> details = new ArrayList<>();
            for (int i = 0; i < skus.length(); i++) {
                details.add(new SkuDetails(skus.getJSONObject(i).toString()));
            }
            return details;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A purchase the account owns, with the product type Play keeps beside it. */
    private static class OwnedPurchase {
        final String type;
        final JSONObject json = new JSONObject();

        OwnedPurchase(String type, String sku, int order) {
            this.type = type;
            put(json, "orderId", "GPA.0000-0000-0000-" + order);
            put(json, "productId", sku);
            put(json, "purchaseToken", UUID.randomUUID().toString());
            put(json, "acknowledged", false);
        }

        Purchase toPurchase() {
            try {
                return new Purchase(json.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // Test hooks: only a test's own call gives the stand-in paid purchases.

    /** Whether purchase flows from now on end as paid (OK with the purchase) instead of cancelled. */
    public static synchronized void testSetPurchasesPaid(boolean paid) {
        purchasesPaid = paid;
    }

    /** The purchases the account owns. */
    public static synchronized List<Purchase> testOwnedPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        for (OwnedPurchase owned : ownedPurchases) {
            purchases.add(owned.toPurchase());
        }
        return purchases;
    }

    /** Back to the default: no purchases, purchases not paid. */
    public static synchronized void testReset() {
        ownedPurchases.clear();
        purchasesPaid = false;
        orderCount = 0;
    }
}
