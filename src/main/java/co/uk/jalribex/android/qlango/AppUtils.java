package co.uk.jalribex.android.qlango;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.model.AndroidStoreData;
import co.uk.jalribex.android.qlango.web_service.model.AndroidStoreProduct;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers the screens share: plural forms of the UI strings, sizes and button feedback.
 */
public class AppUtils {

    /**
     * The counted words. Their UI strings are the name with _1, _2, _3 and _more; text is the
     * English fallback.
     */
    public enum PluralForm {
        DAYS("days"), HOUR("hour"), MINUTE("minute"), LESSON("lesson"), PEANUT("peanut");

        public final String text;

        PluralForm(String text) {
            this.text = text;
        }
    }

    /** Dims a button while it is pressed. */
    public static final View.OnTouchListener buttonTouchListener = (view, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.6f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1f);
        }
        return false;
    };

    /** Shrinks a highlighted button (the picked row, the add button) a little while it is pressed. */
    public static final View.OnTouchListener highlightTouchListener = (view, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setScaleX(0.95f);
            view.setScaleY(0.95f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
        return false;
    };

    /** A fixed numbering of the course languages, from 1; see getLanguageId. */
    private static final List<String> LANGUAGE_IDS = Arrays.asList(
            "ENG", "SLO", "GER", "FRA", "ITA", "SPA", "CRO", "SRB", "RUS", "POL",
            "POR", "DUT", "CZE", "SVK", "HUN", "BUL", "MAC", "UKR", "BOS", "ROM",
            "GRE", "TUR", "SWE", "NOR", "DAN", "FIN", "CHN", "JPN", "KOR", "ARA");

    /**
     * A small number for a language code (1 for "ENG", 2 for "SLO", ...; 0 for a code the app
     * doesn't know), e.g. to give each course's notification its own id.
     */
    public static int getLanguageId(String language) {
        return language == null ? 0 : LANGUAGE_IDS.indexOf(language.toUpperCase(Locale.ROOT)) + 1;
    }

    public static int dpToPx(Activity activity, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
    }

    /** The word for n of the given thing, e.g. pluralize(5, "lesson"). */
    public static String pluralize(int n, String word) {
        return getCountMessage(n, PluralForm.valueOf(word.toUpperCase(Locale.ROOT)), BaseActivity.prefs);
    }

    /**
     * Picks the plural text for n from the keys item_1, item_2, item_3 and item_more. _1 falls
     * back to item.text, and the others fall back to the _1 text. n == 2 uses _2, 3 and 4 use _3,
     * and any other value, including 0 and 5 or more, uses _more.
     */
    public static String getCountMessage(int n, AppUtils.PluralForm item, SharedPreferences preferences) {
        String single = preferences.getString(item + "_1", item.text);
        String twoFour = preferences.getString(item + "_2", single);
        String textThree = preferences.getString(item + "_3", single);
        String textMoreTen = preferences.getString(item + "_more", single);

        String counted;
        // For these languages only the last two digits count. 11 to 19 take _more; otherwise the
        // last digit decides, e.g. 22 uses _2, 101 uses _1 and 15 uses _more.
        if (Arrays.asList(new String[]{"RUS", "BUL", "CRO", "SRB", "UKR", "POL", "MAC"}).contains(QUser.getInstance().getLanguage())) {
            n = n % 100;
            if(n > 10 && n < 20) return textMoreTen;
            n = n % 10;
        }
        switch (n) {
            case 1: counted = single; break;
            case 2: counted = twoFour; break;
            case 3: counted = textThree; break;
            case 4: counted = textThree; break;
            default: counted = textMoreTen;
        }

        return counted;
    }

    /** The count with its word in the UI language, e.g. getPeanutText(3, "peanut") gives "3 peanuts". */
    public static String getPeanutText(int n, String word) {
        return n + " " + pluralize(n, word);
    }

    /**
     * The app's analytics events and user properties, through Firebase Analytics: an event alone,
     * or with one value (as its "value" parameter). BaseActivity.onCreate starts it with the
     * application.
     */
    public static final class Analytics {
        private static FirebaseAnalytics firebase;

        public static void start(Context context) {
            if (firebase == null) {
                firebase = FirebaseAnalytics.getInstance(context.getApplicationContext());
            }
        }

        public static void logEvent(String event, Bundle params) {
            if (firebase != null) {
                firebase.logEvent(event, params);
            }
        }

        /** An Object, not a String, so that logEvent(event, null) means the Bundle form. */
        public static void logEvent(String event, Object value) {
            Bundle params = new Bundle();
            params.putString("value", String.valueOf(value));
            logEvent(event, params);
        }

        public static void setUserProperty(String name, String value) {
            if (firebase != null) {
                firebase.setUserProperty(name, value);
            }
        }
    }


    /**
     * Set when a purchase has been paid while the store was away behind Play's purchase screen: the
     * store closes when it comes back.
     */
    public static boolean finishOnResume = false;

    /**
     * What the store shows: the server's offers in store order, and the Play details of their
     * products as they arrive. The flags say which of Play's two product types (subscriptions and
     * in-app products) have been looked up, and which lookup is under way.
     */
    public static class BillingState {
        public boolean subsLoaded = false;
        public boolean subsQueryRunning = false;
        public boolean inappLoaded = false;
        public boolean inappQueryRunning = false;
        public final ArrayList<SubscriptionOffer> offers = new ArrayList<>();

        public BillingState(AndroidStoreData storeData) {
            if (storeData.androidStoreProducts != null) {
                for (AndroidStoreProduct product : storeData.androidStoreProducts) {
                    offers.add(new SubscriptionOffer(product));
                }
            }
            Collections.sort(offers, (a, b) -> Integer.compare(a.orderInStore, b.orderInStore));
        }

        /** The products of the offers that are subscriptions. */
        public List<String> getSubsSkus() {
            return getSkus(BillingClient.SkuType.SUBS);
        }

        /** The products of the offers that are bought once (in-app products, e.g. lifetime). */
        public List<String> getInappSkus() {
            return getSkus(BillingClient.SkuType.INAPP);
        }

        private List<String> getSkus(String productType) {
            List<String> skus = new ArrayList<>();
            for (SubscriptionOffer offer : offers) {
                if (productType.equals(offer.productType) && !skus.contains(offer.sku)) {
                    skus.add(offer.sku);
                }
            }
            return skus;
        }

        /** Gives each offer the Play details of its product. */
        public void addSkuDetails(List<SkuDetails> skuDetailsList) {
            if (skuDetailsList == null) {
                return;
            }
            for (SkuDetails skuDetails : skuDetailsList) {
                for (SubscriptionOffer offer : offers) {
                    if (offer.sku.equals(skuDetails.getSku())) {
                        offer.skuDetails = skuDetails;
                    }
                }
            }
        }
    }

    /**
     * One offer of the store: a product the server lists (its place, whether it is highlighted, a
     * price drop and until when it runs) and, once Play has answered, the product's details
     * (price, currency, length). A product bought once counts as 1200 months, a lifetime.
     */
    public static class SubscriptionOffer {
        private static final Pattern PERIOD = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");

        public final String sku;
        public final String productType;
        public final boolean highlighted;
        public final int percentPriceDrop;
        public final int orderInStore;
        /** When the price drop ends; null without one. */
        public final Date offerEndDate;
        /** Null until Play's details of the product arrive. */
        public SkuDetails skuDetails;

        public SubscriptionOffer(AndroidStoreProduct product) {
            sku = product.sku;
            productType = product.productType;
            highlighted = product.highlighted;
            percentPriceDrop = product.percentPriceDrop;
            orderInStore = product.orderInStore;
            offerEndDate = product.promotionValidity;
        }

        /**
         * The offer's length in whole months: 1200 for a product bought once; for a subscription
         * from its period, e.g. P1M 1, P3M 3, P1Y 12; 0 for shorter periods or before the details
         * arrive.
         */
        public int getMonths() {
            if (BillingClient.SkuType.INAPP.equals(productType)) {
                return 1200;
            }
            if (skuDetails == null) {
                return 0;
            }
            Matcher matcher = PERIOD.matcher(skuDetails.getSubscriptionPeriod());
            if (!matcher.matches()) {
                return 0;
            }
            int years = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
            int months = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
            return years * 12 + months;
        }

        /** The price with two decimals, e.g. "4.99". */
        public String getPrice() {
            return formatAmount(priceAmount());
        }

        /** The currency code after the price, e.g. " EUR". */
        public String getCurrency() {
            return skuDetails == null ? "" : " " + skuDetails.getPriceCurrencyCode();
        }

        /** What one month of a multi-month offer costs, e.g. "(2.50 EUR per month)". */
        public String getMonthlyPriceText() {
            int months = Math.max(1, getMonths());
            return "(" + formatAmount(priceAmount() / months) + getCurrency() + " "
                    + BaseActivity.prefs.getString("per_month", "per month") + ")";
        }

        /** Play's description of the product; empty before the details arrive. */
        public String getDescription() {
            return skuDetails == null ? "" : skuDetails.getDescription();
        }

        /** The price drop in percent; 0 without one. */
        public int getSavings() {
            return percentPriceDrop;
        }

        public String getSavingsText() {
            return "-" + percentPriceDrop + "%";
        }

        /** Whether the offer runs out: it shows a countdown to its end. */
        public boolean hasTimer() {
            return offerEndDate != null && offerEndDate.getTime() > System.currentTimeMillis();
        }

        /** The highlighted offer is the one the store recommends. */
        public boolean isMostPopular() {
            return highlighted;
        }

        private double priceAmount() {
            return skuDetails == null ? 0 : skuDetails.getPriceAmountMicros() / 1000000.0;
        }

        private static String formatAmount(double amount) {
            return String.format(Locale.getDefault(), "%.2f", amount);
        }
    }
}
