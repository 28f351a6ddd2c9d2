/*
 * Plain data holder for one store product identified by sku, with price-drop, ordering, promotion
 * and type fields.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.util.Date;

public class AndroidStoreProduct {
    public String sku;
    public int percentPriceDrop;
    public int orderInStore;
    public Date promotionValidity;
    public boolean highlighted;
    public String productType;
}
