/*
 * Store screen data: title and body default to empty strings, while the product list starts null.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.util.ArrayList;

public class AndroidStoreData {
    public String title;
    public String body;
    public ArrayList<AndroidStoreProduct> androidStoreProducts;

    public AndroidStoreData() {
        title = "";
        body = "";
    }
}
