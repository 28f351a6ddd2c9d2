/*
 * Shows a premium-purchase screen: onCreate reads intent extras, builds a heading under a crown
 * image, then takes one of three branches: a known subscription end date, an already-premium user,
 * or the store of offers. In the store branch, each store-data emission becomes a new
 * billingState, and waitForBilling polls once a second, calling queryBillingProducts until both
 * subscription and in-app SKU details have loaded. Then one slide-in button is inflated per offer
 * and filled by populateSubscriptionButtons. billingState is shared by the loader, the queries and
 * the button filler, and handler plus pendingRetry hold the pending poll so onStop can cancel it.
 */
package co.uk.jalribex.android.qlango.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.jalribex.android.qlango.AppUtils;
import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.GlideApp;
import co.uk.jalribex.android.qlango.GlideRequest;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.WhatYouGetActivity;
import co.uk.jalribex.android.qlango.web_service.model.AndroidStoreData;
import co.uk.jalribex.android.qlango.web_service.model.LogEventActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class StoreActivity extends BaseActivity {


    @BindView(R.id.sub_popup_button_space)
    LinearLayout sub_popup_button_space;
    // Views for popup subscription screen
    @BindView(R.id.sub_popup_crown)
    ImageView sub_popup_crown;
    @BindView(R.id.sub_popup_text_after_crown)
    TextView sub_popup_text_after_crown;
    @BindView(R.id.sub_popup_cancel)
    Button sub_popup_cancel;
    @BindView(R.id.loading_bar)
    CircularProgressIndicator loading_bar;
    /**
     * Null until the first store-data emission; waitForBilling and queryBillingProducts read it,
     * so they are only started from the observer that sets it.
     */
    public AppUtils.BillingState billingState;
    /**
     * Defaults to true when the intent lacks the extra; when false, no first line is added and the
     * bold span starts at index 0.
     */
    boolean showFirstLine;
    String alternateFirstLine;
    String clickSource;
    boolean showCloseButton;
    @BindView(R.id.show_wyg_button)
    Button show_wyg_button;
    /**
     * Stays null when the intent has no PROMOCODE extra and is passed as-is to loadStoreData.
     */
    String promoCode = null;

    /**
     * Pairs offers with the inflated layouts in order, taking each layout from the front of
     * buttonSpaces. The loop stops, rather than skipping, at the first offer without skuDetails or
     * when layouts run out. For example, with three offers where the second has no skuDetails,
     * only the first layout is filled and the other two stay blank.
     */
    private void populateSubscriptionButtons(ArrayList<AppUtils.SubscriptionOffer> offers, ArrayList<ConstraintLayout> buttonSpaces, String mostPopularBadgeText) {

        for (AppUtils.SubscriptionOffer offer : offers) {
            if (buttonSpaces.size() < 1 || offer.skuDetails == null)
                break;

            ViewGroup button = buttonSpaces.get(0);
            Button big_button = button.findViewById(R.id.big_button);
            ImageView savings_star = button.findViewById(R.id.savings_star);
            TextView savings_text = button.findViewById(R.id.savings_text);
            LinearLayout text_holder = button.findViewById(R.id.sub_popup_button_text_holder);

            // The store title serves as the badge text; an empty title falls back to the
            // translated most_popular string below.
            String most_popular = mostPopularBadgeText;

            // Removing the used layout keeps the next offer aligned with the next layout.
            buttonSpaces.remove(0);

            if (offer.highlighted)
                big_button.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_orange));

            if (offer.isMostPopular()) {
                if (mostPopularBadgeText.equals(""))
                    most_popular = translate("most_popular");

                text_holder.addView(createPlainTextView(most_popular));
            }

            StringBuilder html_text = new StringBuilder();
            html_text.append("<b>");

            // Only 1, 3, 6, 12 and 1200 months get a label; 1200 months stands for lifetime, and
            // any other count shows just the price parts.
            switch (offer.getMonths()) {
                case 1:
                    html_text.append(translate("monthly_subscription"));
                    break;
                case 3:
                    html_text.append(translate("three_month_subscription"));
                    break;
                case 6:
                    html_text.append(translate("six_month_subscription"));
                    break;
                case 12:
                    html_text.append(translate("yearly_subscription"));
                    break;
                case 1200:
                    html_text.append(translate("lifetime_subscription"));
                    break;
            }
            // The price, currency and introductory price are appended directly one after another,
            // after a single space, inside the bold tag.
            html_text.append(" ");
            html_text.append(offer.getPrice());
            html_text.append(offer.getCurrency());
            html_text.append(offer.skuDetails.getIntroductoryPrice());
            html_text.append("</b>");

            text_holder.addView(createPlainTextView(html_text.toString()));

            // A per-month price line appears only for 2 to 12 months, so monthly and lifetime
            // offers never get one.
            if (offer.getMonths() > 1 && offer.getMonths() <= 12) {
                text_holder.addView(createPlainTextView(offer.getMonthlyPriceText()));
            }

            String sub_popup_description = offer.getDescription();
            if (sub_popup_description.length() > 0)
                text_holder.addView(createPlainTextView(sub_popup_description));


            if (offer.getSavings() > 0) {
                // show the savings badge

                savings_star.setVisibility(View.VISIBLE);
                savings_text.setVisibility(View.VISIBLE);
                savings_text.setText(offer.getSavingsText());
            }

            if (offer.getMonths() == 1200) {
                text_holder.addView(createPlainTextView(translate("forever")));

            }

            // A countdown is only added when more than 10 seconds remain. Any exception, such as a
            // missing end date, is swallowed and just leaves the offer without a timer.
            if (offer.hasTimer()) {
                //show timer
                try {
                    long diff = offer.offerEndDate.getTime() - System.currentTimeMillis();
                    if (diff > 10000) {
                        final TextView lblDaysHours = createPlainTextView("");

                        text_holder.addView(lblDaysHours);


                        CountDownTimer cdt = new CountDownTimer(diff, 1000) {

                            public void onTick(long millisUntilFinished) {
                                String timeline = "";
                                long milliseconds = millisUntilFinished;

                                // Splits the remaining time into fields. For example, 90061000 ms
                                // gives 1 day (86400000), then 3661000 leaves 1 hour, 61000 leaves
                                // 1 minute and 1000 leaves 1 second, shown as "1:01:01:01". The
                                // day field is left unpadded and is omitted when zero.
                                int days = (int) (milliseconds / (24 * 60 * 60 * 1000));
                                // The 24L keeps this multiplication in long arithmetic.
                                milliseconds -= days * (24L * 60 * 60 * 1000);
                                int hours = (int) (milliseconds / (60 * 60 * 1000));
                                milliseconds -= hours * (60 * 60 * 1000);
                                int minutes = (int) (milliseconds / (60 * 1000));
                                milliseconds -= minutes * (60 * 1000);
                                int seconds = (int) (milliseconds / 1000);

                                if (days > 0) {
                                    timeline += days + ":";
                                }

                                if (hours < 10) {
                                    timeline += "0" + hours;
                                } else
                                    timeline += hours;
                                timeline += ":";

                                if (minutes < 10) {
                                    timeline += "0" + minutes;
                                } else
                                    timeline += minutes;
                                timeline += ":";

                                if (seconds < 10) {
                                    timeline += "0" + seconds;
                                } else
                                    timeline += seconds;
                                lblDaysHours.setText(timeline);
                            }

                            public void onFinish() {
                                // The label is hidden rather than left showing 00:00:00 once the
                                // countdown ends.
                                lblDaysHours.setVisibility(View.GONE);
                            }
                        };
                        cdt.start();
                    }
                } catch (Exception ignored) {
                }
            }

            if (offer.highlighted) {
                // Highlighted offers get both the orange background set above and a repeating
                // pulse scaling to 1.1 over 1000 ms.
                pulseView(button, 1, 1.1F, 1000);
            }

            // The purchase is launched with the offer's SkuDetails, which the loop guarantees is
            // non-null; only 1, 3, 12 and 1200 month offers log a click event.
            big_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    billingManager.launchPurchase(offer.skuDetails);
                    switch (offer.getMonths()) {

                        case 1:
                            logEvent(LogEventActivity.SUBSCRIPTION_CLICKED_MONTHLY, 0);
                            break;
                        case 3:
                            logEvent(LogEventActivity.SUBSCRIPTION_CLICKED_THREE_MONTH, 0);
                            break;

                        case 12:
                            logEvent(LogEventActivity.SUBSCRIPTION_CLICKED_YEARLY, 0);
                            break;

                        case 1200:
                            logEvent(LogEventActivity.SUBSCRIPTION_CLICKED_LIFETIME, 0);
                            break;
                    }
                }
            });
        }
    }


    /**
     * Parses the text as HTML so the <b> tags built in populateSubscriptionButtons render bold;
     * sansSerif picks the regular family, otherwise the light one, and the text is centred.
     */
    private TextView createTextView(String textContent, boolean sansSerif) {
        TextView tv = new TextView(this);
        tv.setText(Html.fromHtml(textContent));
        if (sansSerif)
            tv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        else
            tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);


        return tv;
    }

    private TextView createPlainTextView(String text) {
        TextView tv = createTextView(text, false);


        return tv;
    }


    /**
     * Polls about once per second, with i counting attempts from 0. Every tenth attempt (10, 20,
     * ...) toasts and logs the billing manager's response code. From attempt 60, about a minute
     * in, finish() is called, but the method does not return there: the state check and another
     * retry still follow. When both product types have loaded, runner runs at once and nothing
     * more is posted.
     */
    public void waitForBilling(final Runnable runner, final int i) {

        if (i > 0) {
            if (i % 10 == 0) {
                if (billingManager != null) {
                    Toast.makeText(this, "Billing Manager response code " + billingManager.getResponseCode(), Toast.LENGTH_LONG).show();
                    logEvent(LogEventActivity.BILLING_MANAGER_RESPONSE_CODE, billingManager.getResponseCode());
                } else {
                    logEvent(LogEventActivity.BILLING_MANAGER_RESPONSE_CODE_NULL, 0);
                }
            }
        }

        if (i >= 60)
            finish();

        if (billingState.subsLoaded && billingState.inappLoaded) {
            runner.run();
        } else {
            queryBillingProducts(i);

            // The next attempt number is copied into a final local so the anonymous Runnable can
            // capture it.
            final int j = i + 1;

            // Each retry overwrites pendingRetry, so it always holds the latest posted callback,
            // which is the one onStop removes.
            pendingRetry = new Runnable() {
                @Override
                public void run() {
                    waitForBilling(runner, j);
                }
            };
            handler.postDelayed(pendingRetry, 1000);

        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so retries
     * run on the main thread alongside the UI updates.
     */
    Handler handler = new Handler();
    Runnable pendingRetry;

    /**
     * For subscriptions and then in-app products: an empty SKU list marks that type loaded
     * straight away. A non-empty list starts a query only when none is running. The running flag
     * is cleared either by the response or by a 5-second fallback, so a query whose callback never
     * arrives can be retried on a later poll. A loaded flag is set only on response code 0 (OK);
     * any other code toasts and logs, and the next poll tries again.
     */
    public void queryBillingProducts(int i) {
        try {
            if (billingManager != null) {
                List<String> skusWithSkuDetails;
                // Are there any subscriptions to query?
                skusWithSkuDetails = billingState.getSubsSkus();

                if (skusWithSkuDetails.size() > 0 && !billingState.subsQueryRunning) {
                    billingState.subsQueryRunning = true;
                    // Fallback reset in case the billing callback never fires.
                    new Handler().postDelayed(() -> billingState.subsQueryRunning = false, 5000);

                    billingManager.querySkuDetails(
                            "subs",
                            skusWithSkuDetails,
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    int result = billingResult.getResponseCode();
                                    if (result == 0) {
                                        billingState.addSkuDetails(skuDetailsList);
                                        billingState.subsLoaded = true;
                                    } else {
                                        Toast.makeText(StoreActivity.this, "Billing Response Code " + result, Toast.LENGTH_LONG).show();
                                        logEvent(LogEventActivity.BILLING_MANAGER_RESPONSE_CODE_SUB, result);
                                    }
                                    billingState.subsQueryRunning = false;

                                }
                            });
                } else if (skusWithSkuDetails.size() == 0)
                    billingState.subsLoaded = true;

                // Are there any in-apps to query?
                skusWithSkuDetails = billingState.getInappSkus();

                if (skusWithSkuDetails.size() > 0 && !billingState.inappQueryRunning) {
                    billingState.inappQueryRunning = true;
                    new Handler().postDelayed(() -> billingState.inappQueryRunning = false, 5000);


                    billingManager.querySkuDetails(
                            "inapp",
                            skusWithSkuDetails,
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    int result = billingResult.getResponseCode();
                                    if (result == 0) {
                                        billingState.addSkuDetails(skuDetailsList);
                                        billingState.inappLoaded = true;
                                    } else {
                                        Toast.makeText(StoreActivity.this, "Billing Response Code " + result, Toast.LENGTH_LONG).show();
                                        logEvent(LogEventActivity.BILLING_MANAGER_RESPONSE_CODE_INAPP, result);
                                    }
                                    billingState.inappQueryRunning = false;

                                }
                            });


                } else if (skusWithSkuDetails.size() == 0)
                    billingState.inappLoaded = true;


            } else {
                // With no billing manager yet, it is started on every poll, but the "not working"
                // toast and event fire only once, on attempt 10.
                startBillingManager();

                if (i == 10) {
                    Toast.makeText(this, "Billing Manager is not working", Toast.LENGTH_LONG).show();
                    logEvent(LogEventActivity.BILLING_MANAGER_NOT_WORKING, 0);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "Billing Exception " + e.getMessage(), Toast.LENGTH_LONG).show();
            logEvent(LogEventActivity.BILLING_MANAGER_EXCEPTION, 0);

            // Clearing both running flags lets the next poll start fresh queries instead of
            // waiting for the 5-second resets.
            if (billingState != null) {
                billingState.subsQueryRunning = false;
                billingState.inappQueryRunning = false;
            }
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        ButterKnife.bind(this);
        logEvent(LogEventActivity.SUBSCRIPTION_SCREEN_SHOWN, 1);

        final Intent intent = this.getIntent();
        // The string extras default to empty strings, while SHOWFIRSTLINE and
        // SHOWCLOSEBUTTONWITHTEXT default to true.
        showFirstLine = intent.getBooleanExtra("SHOWFIRSTLINE", true);
        alternateFirstLine = intent.getStringExtra("ALTERNATEFIRSTLINETEXT") != null ? intent.getStringExtra("ALTERNATEFIRSTLINETEXT") : "";
        String skusToShowInStore = intent.getStringExtra("SKUSTOSHOWINSTORE") != null ? intent.getStringExtra("SKUSTOSHOWINSTORE") : "";
        String alternateMostPopularText = intent.getStringExtra("ALTERNATEMOSTPOPULARTEXT") != null ? intent.getStringExtra("ALTERNATEMOSTPOPULARTEXT") : "";
        String endDate = intent.getStringExtra("ENDDATE") != null ? intent.getStringExtra("ENDDATE") : "";
        clickSource = intent.getStringExtra("CLICKSOURCE") != null ? intent.getStringExtra("CLICKSOURCE") : "";
        showCloseButton = intent.getBooleanExtra("SHOWCLOSEBUTTONWITHTEXT", true);
        promoCode = intent.getStringExtra("PROMOCODE");


        // The crown drawable is loaded through Glide and sized to the scaled theme-box dimension.
        GlideRequest<Drawable> req = GlideApp.with(getApplicationContext()).load(R.drawable.crown);
        int crownSize = (int) getResources().getDimension(R.dimen.subtheme_box_height_scaled);
        req.override(crownSize);

        req.into(sub_popup_crown);

        StringBuilder sbTextAfterCrown = new StringBuilder();

        // startSpan and endSpan mark the premium text for bold and double size. With a
        // 30-character first line, startSpan is 30, so the span also covers the newline at 30 and
        // ends just after the premium text.
        int startSpan = 0;
        int endSpan = 0;


        if (showFirstLine) {
            if (alternateFirstLine.equals("")) {
                sbTextAfterCrown.append(translate("popup_unlock_functionality", "Unlock this functionality with"));
                startSpan = sbTextAfterCrown.length();

            } else {
                sbTextAfterCrown.append(alternateFirstLine);
                startSpan = sbTextAfterCrown.length();
            }
            sbTextAfterCrown.append("\n");
        }

        sbTextAfterCrown.append(translate("premium_version"));
        endSpan = sbTextAfterCrown.length();
        sbTextAfterCrown.append("\n");
        sbTextAfterCrown.append("\n");

        sub_popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // A known end date takes priority over the premium check; only users with neither see the
        // store offers.
        final GregorianCalendar validUntilDate = getSubscriptionEndDate();
        if (validUntilDate != null) {

            // End dates after 2090 are shown as a lifetime purchase instead of a date.
            if (validUntilDate.get(GregorianCalendar.YEAR) > 2090) {
                sbTextAfterCrown.append(translate("subscription_own_lifetime"));

            } else {
                sbTextAfterCrown.append(translate("subscription_valid_until_date"));
                sbTextAfterCrown.append("\n");
                sbTextAfterCrown.append(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(validUntilDate.getTime()));
            }

            Spannable str = new SpannableString(sbTextAfterCrown.toString());
            str.setSpan(new StyleSpan(Typeface.BOLD), startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new RelativeSizeSpan(2f), startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sub_popup_text_after_crown.setText(str);

            sub_popup_cancel.setText(translate("ok"));
        } else if (isPremium()) {
            try {
                // Splits the text around the #1 marker onto its own line. With "You have #1",
                // indexOf is 9; since length − 2 is also 9, no trailing newline is inserted, and
                // inserting at 9 gives "You have \n#1" before the replacement. If #1 is missing,
                // indexOf returns −1 and the insert throws, so the catch shows just the premium
                // text.
                String you_have = translate("you_have", "You have #1");
                int locationOfPremiumText = you_have.indexOf("#1");

                StringBuilder you_have_sb = new StringBuilder();
                you_have_sb.append(you_have);

                if (you_have.length() - 2 > locationOfPremiumText)
                    you_have_sb.insert(locationOfPremiumText + 2, "\n");

                you_have_sb.insert(locationOfPremiumText, "\n");

                String premiumText = translate("premium_version");
                String you_have_with_replacement = you_have_sb.toString().replace("#1", premiumText);
                Spannable str = new SpannableString(you_have_with_replacement);
                // The bold span starts at the inserted newline, hence the extra 1 in its length,
                // while the size span covers the whole string.
                str.setSpan(new StyleSpan(Typeface.BOLD), locationOfPremiumText, locationOfPremiumText + premiumText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new RelativeSizeSpan(2f), 0, you_have_with_replacement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                sub_popup_text_after_crown.setText(str);

            } catch (Exception ex) {
                sub_popup_text_after_crown.setText(translate("premium_version"));
                FirebaseCrashlytics.getInstance().recordException(ex);
            }


            sub_popup_cancel.setText(translate("ok"));

        } else {
            // Store branch: the introduction is appended, and the bold and size spans are applied
            // to the same range as in the other branches.
            sbTextAfterCrown = sbTextAfterCrown.append(translate("wyg_introduction")).append("\n");
            Spannable str = new SpannableString(sbTextAfterCrown.toString());
            str.setSpan(new StyleSpan(Typeface.BOLD), startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new RelativeSizeSpan(2f), startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sub_popup_text_after_crown.setText(str);

            String wygButtonText = translate("wyg_main_message");
            SpannableString content = new SpannableString(wygButtonText);
            content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            show_wyg_button.setText(content);
            show_wyg_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), WhatYouGetActivity.class);
                    // The click source is passed as the name of a boolean extra set to true, not
                    // as its value.
                    i.putExtra(clickSource, true);
                    startActivity(i);
                }
            });

            // Without the close-button flag, the cancel button is hidden entirely and the small X
            // button is the only way out shown here.
            if (showCloseButton)
                sub_popup_cancel.setText(translate("maybe_later", "Maybe later"));
            else
                sub_popup_cancel.setVisibility(View.GONE);


            // Stays visible until the offer buttons are built, or indefinitely if billing never
            // loads.
            loading_bar.setVisibility(View.VISIBLE);


            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The observer is tied to this activity's lifecycle; each emission replaces
            // billingState and starts a new polling cycle from attempt 0.
            LiveData<AndroidStoreData> liveData = loadStoreData(promoCode);
            liveData.observe(this, new Observer<AndroidStoreData>() {
                @Override
                public void onChanged(final AndroidStoreData androidStoreData) {

                    billingState = new AppUtils.BillingState(androidStoreData);
                    // A non-empty store body replaces the whole heading built above, including its
                    // spans.
                    if (!androidStoreData.body.equals(""))
                        sub_popup_text_after_crown.setText(androidStoreData.body);

                    final Runnable populateButtons = new Runnable() {
                        @Override
                        public void run() {

                            // Each offer gets a layout that starts one screen-width to the left
                            // and slides in over 1000 ms, staggered by 150 ms: the first at 0 ms,
                            // the second at 150 ms, the third at 300 ms.
                            ArrayList<ConstraintLayout> subscriptionButtons = new ArrayList<ConstraintLayout>();

                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int width = displayMetrics.widthPixels;
                            int staggerDelay = 0;

                            for (final AppUtils.SubscriptionOffer offer : billingState.offers) {
                                ConstraintLayout buttonTop = (ConstraintLayout) inflater.inflate(R.layout.sub_popup_button, null, false);

                                buttonTop.setTranslationX(-width);

                                buttonTop.animate().translationX(0f).setInterpolator(new DecelerateInterpolator()).setStartDelay(staggerDelay).setDuration(1000).start();

                                staggerDelay += 150;


                                subscriptionButtons.add(buttonTop);

                                sub_popup_button_space.addView(buttonTop);

                            }

                            loading_bar.setVisibility(View.GONE);

                            // The store title is passed as the most-popular badge text.
                            if (subscriptionButtons.size() > 0) {
                                populateSubscriptionButtons(billingState.offers, subscriptionButtons, androidStoreData.title);
                            }

                        }
                    };

                    waitForBilling(populateButtons, 0);

                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The static flag is consumed once: it is reset before finishing, so only the first resume
        // that sees it closes a store screen.
        if (AppUtils.finishOnResume) {
            AppUtils.finishOnResume = false;
            finish();
        }
    }

    @OnClick(R.id.close_small_x_button)
    public void onSmallXButtonClick() {
        finish();
    }

    /**
     * Cancels the pending poll so the retry chain stops once the screen is no longer visible;
     * nothing in this class reposts it afterwards.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (pendingRetry != null)
            handler.removeCallbacks(pendingRetry);
    }
}
