/*
 * Shows the subscription store. onCreate inflates the layout, binds the views and disables the
 * five purchase buttons, and each onResume sets the translated texts and calls loadPrices.
 * loadPrices sends two queries to the billing helper held in AppState, one for the one-time
 * product and one for the subscriptions. Each OK reply goes through configureOption, which enables
 * the matching button, shows its price and wires it to launchPurchaseFlow. launchPurchaseFlow
 * records in AppState which intent extra opened the store before it starts the purchase.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity {
    /**
     * Intent extra key; when it is true, loadPrices asks for the yearly_sub_sku_off_50 product id
     * instead of yearly_sub_sku.
     */
    public static String showReducedYearlySubKey = "show_reduced_yearly_sub";
    Button month1;
    Button month3;
    Button month6;
    Button month12;
    Button premium;
    Button continue_btn;
    TextView subscriptions;
    TextView month1price;
    TextView month3price;
    TextView month6price;
    TextView month12price;
    TextView premium_price;
    TextView three_month_percent;
    TextView yearly_percent;
    TextView lifetime_percent;
    Button privacy_btn;
    Button terms_btn;

    /**
     * Called through the debouncing click listener that StoreActivity_ViewBinding attaches to
     * continue_btn.
     */
    public void onContinueClick(){
        finish();
    }

    /**
     * Hands the page to whatever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no such app is installed.
     */
    public void onPrivacyClick(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.languageapp.example/privacy-policy/"));
        startActivity(intent);
    }

    public void onTermsClick(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.languageapp.example/terms-of-use/"));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class has flagged a redirect, return before inflating or binding, so no
        // view field is assigned here.
        if (redirecting) return;
        setContentView(R.layout.activity_store_new);
        ButterKnife.bind(this);

        // Purchase buttons stay disabled until a price reply enables them in configureOption, so
        // nothing can be bought before its product id has come back from billing.
        month1.setEnabled(false);
        month3.setEnabled(false);
        month6.setEnabled(false);
        month12.setEnabled(false);
        premium.setEnabled(false);

        // month3 and continue use the alternate touch feedback, and the other buttons use the
        // default one.
        month1.setOnTouchListener(AppState.buttonTouch);
        month3.setOnTouchListener(AppState.buttonTouchAlt);
        month6.setOnTouchListener(AppState.buttonTouch);
        month12.setOnTouchListener(AppState.buttonTouch);
        premium.setOnTouchListener(AppState.buttonTouch);
        continue_btn.setOnTouchListener(AppState.buttonTouchAlt);
        privacy_btn.setOnTouchListener(AppState.buttonTouch);
        terms_btn.setOnTouchListener(AppState.buttonTouch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the dialog is built, so it shows only once. Pressing OK
        // dismisses the dialog and also closes the store.
        if (AppState.justSubscribed){
            AppState.justSubscribed = false;
            final Dialog dialog = createDialog(
                    "",
                    prefs.getString("congratulations", "Congratulations"),
                    prefs.getString("thanks_for_subscribing", "Thank you for subscribing to Qlango"),
                    prefs.getString("great", "Great")
            );
            dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        // Texts and prices are refreshed on every resume, so each return to the store queries
        // billing again and configures the buttons once more.
        setToolbarTitle(translate("subscriptions"));
        continue_btn.setText(prefs.getString("continue", "Continue"));
        subscriptions.setText(prefs.getString("store_title_of_service", "Qlango Premium"));
        privacy_btn.setText(translate("store_privacy_policy"));
        terms_btn.setText(translate("store_terms_of_use"));
        loadPrices();
    }

    public void setToolbarTitle(String title){
        ((TextView)findViewById(R.id.title_text)).setText(title);
    }

    /**
     * Enables one purchase option. The title is parsed as HTML, so it may carry markup. The click
     * listener captures the product id (what) and type (how), and each new call replaces the
     * button's previous listener.
     */
    public void configureOption(Button button, TextView price, final String what, final String how, String title, String priceText){
            button.setEnabled(true);
            button.setText(Html.fromHtml(title));
            price.setText(priceText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchPurchaseFlow(how, what);
                }
            });
    }

    /**
     * Takes the first true boolean extra in a fixed order and stores its source tag, falling back
     * to q_new_sub_normal. For example, an intent with both daily_limit_popup and end_game_popup
     * gets q_new_sub_daily_limit, because that check comes first.
     */
    public void launchPurchaseFlow(String how, String what){
        try {
            if (getIntent().getBooleanExtra("daily_limit_popup", false))
                AppState.subSource = "q_new_sub_daily_limit";
            else if (getIntent().getBooleanExtra("end_game_popup", false))
                AppState.subSource = "q_new_sub_end_game";
            else if (getIntent().getBooleanExtra("menu_theme_locked", false))
                AppState.subSource = "q_new_sub_menu_themes";
            else if (getIntent().getBooleanExtra("mode_custom_locked", false))
                AppState.subSource = "q_new_sub_custom_mode";
            else if (getIntent().getBooleanExtra("add_course_locked", false))
                AppState.subSource = "q_new_sub_multiple_courses";
            else if (getIntent().getBooleanExtra("extra_stats_locked", false))
                AppState.subSource = "q_new_sub_extra_stats";
            else if (getIntent().getBooleanExtra("language_level_locked", false))
                AppState.subSource = "q_new_sub_language_level";
            else if (getIntent().getBooleanExtra("language_level_beta", false))
                AppState.subSource = "q_new_sub_language_level_beta";
            else if (getIntent().getBooleanExtra("language_level_dev_locked", false))
                AppState.subSource = "q_new_sub_language_level_indev";
            else if (getIntent().getBooleanExtra("hardest_locked", false))
                AppState.subSource = "q_new_sub_hardest_locked";
            else
                AppState.subSource = "q_new_sub_normal";
            // launchPurchase takes the product id first and the type second, the reverse of this
            // method's own parameters.
            AppState.billing.launchPurchase(what, how);
        } catch (Exception e){
            // Any exception is logged to Crashlytics instead of crashing, and the tap then has no
            // effect.
            Crashlytics.logException(e);
        }
    }

    public void loadPrices(){
        try {
            boolean showReducedYearly = getIntent().getBooleanExtra(showReducedYearlySubKey, false);
            String lifetime = RemoteConfig.getInstance().getString("lifetime_product_sku");
            String monthly = RemoteConfig.getInstance().getString("monthly_sub_sku");
            String three_month = RemoteConfig.getInstance().getString("three_month_sub_sku");
            String yearly_off_0 = RemoteConfig.getInstance().getString("yearly_sub_sku");
            String yearly_off_50 = RemoteConfig.getInstance().getString("yearly_sub_sku_off_50");

            // For example, with the extra set to true the yearly button is configured only if the
            // yearly_sub_sku_off_50 product comes back in the subscription reply.
            String yearly = showReducedYearly ? yearly_off_50 : yearly_off_0;

            // The discount labels are plain remote config text and are not derived from the
            // queried prices.
            three_month_percent.setText(RemoteConfig.getInstance().getString("three_month_sub_percent"));
            yearly_percent.setText(RemoteConfig.getInstance().getString("yearly_sub_percent"));
            lifetime_percent.setText(RemoteConfig.getInstance().getString("lifetime_product_percent"));

            // The lifetime product is queried under the inapp type, in its own request separate
            // from the subscriptions.
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(lifetime);
            AppState.billing.querySkus("inapp", skuList, new SkuDetailsResponseListener() {
                @Override public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    // With any other response code, premium stays disabled. Each returned entry is
                    // matched against the requested lifetime id before it is configured.
                    if (responseCode == BillingResponse.OK){
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (skuDetails.d().equals(lifetime)) {
                                configureOption(premium, premium_price, lifetime, "inapp", prefs.getString("lifetime_subscription","Lifetime subscription"), skuDetails.a());
                            }
                        }
                    }
                }
            });

            skuList = new ArrayList<>();
            skuList.add(monthly);
            skuList.add(three_month);
            skuList.add(yearly);
            // The subscription listener compares entries against yearly2, which holds whichever
            // yearly id was chosen above.
            final String yearly2 = yearly;

            AppState.billing.querySkus("subs", skuList, new SkuDetailsResponseListener() {
                @Override public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    // A non-OK reply leaves all three subscription buttons disabled, and entries
                    // that match none of the three ids are ignored.
                    if (responseCode == BillingResponse.OK)
                        for (SkuDetails skuDetails : skuDetailsList){
                            if(skuDetails.d().equals(monthly))
                                configureOption(month1, month1price, skuDetails.d(), "subs", translate("monthly_subscription"), skuDetails.a());
                                else if(skuDetails.d().equals(three_month))
                                configureOption(month3, month3price, skuDetails.d(), "subs", translate("three_month_subscription"), skuDetails.a());
                                else if(skuDetails.d().equals(yearly2))
                                configureOption(month12, month12price, skuDetails.d(), "subs", translate("yearly_subscription"), skuDetails.a());
                        }
                }
            });
        } catch (Exception e){Crashlytics.logException(e);}
    }


}
