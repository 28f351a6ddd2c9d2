/*
 * Purchase record for one user, with a non-null order id, token and sku.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import androidx.annotation.NonNull;

/**
 * All the data regarding the purchase
 */
public class PurchaseData {
    public int userId;
    @NonNull
    public String orderId;
    @NonNull
    public String token;
    @NonNull
    public String sku;

    /**
     * Arguments come in the order sku, token, orderId, unlike the field order, so check the
     * positions when calling.
     */
    public PurchaseData(int userId, String sku, String token, String orderId) {
        this.userId = userId;
        this.sku = sku;
        this.token = token;
        this.orderId = orderId;
    }
}
