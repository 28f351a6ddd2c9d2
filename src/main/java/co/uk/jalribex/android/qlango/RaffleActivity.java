/*
 * Runs a raffle screen where a try button spends 10 peanuts, spins three icons and fetches a prize
 * in the background. After at least three seconds the icons stop, either all on the prize image or
 * on a mixed set, and the won or lost texts appear. A ViewPager lists reward categories, scaling
 * and raising the centred page, and after a win it turns to the won reward. A separate button
 * plays a rewarded video ad, and the ad's reward callback asks a web service for the peanuts to
 * add. The icon holders, the shared rewards list and the adapter are created in onCreate, so every
 * other path relies on onCreate having finished.
 */
package co.uk.jalribex.android.qlango;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.jalribex.android.qlango.user_session.Permission;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.AdRewardWS;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;
import co.uk.jalribex.android.qlango.util.CalendarUtils;
import co.uk.jalribex.android.qlango.util.EmailValidator;
import co.uk.jalribex.android.qlango.web_service.model.RaffleData;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

/**
 * Every view field below is bound by ButterKnife in onCreate, so the fields are null until
 * setContentView and bind have run.
 */
public class RaffleActivity extends BaseActivity {

    @BindView(R.id.raffle_try)
    Button raffle_try;
    @BindView(R.id.raffle_free)
    Button raffle_free;
    @BindView(R.id.raffle_text_wonlost)
    TextView raffle_text_wonlost;
    @BindView(R.id.raffle_text_wonlost_long)
    TextView raffle_text_wonlost_long;
    @BindView(R.id.raffle_icon1)
    ImageView raffle_icon1;
    @BindView(R.id.raffle_icon2)
    ImageView raffle_icon2;
    @BindView(R.id.raffle_icon3)
    ImageView raffle_icon3;
    @BindView(R.id.raffle_view_pager)
    ViewPager raffle_view_pager;

    /**
     * Each holder pairs an icon view with the drawable it should stop on; while that drawable is
     * null, spinIcon keeps swapping random images.
     */
    IconHolder iconHolder1;
    IconHolder iconHolder2;
    IconHolder iconHolder3;
    /**
     * Holds the first positive page position the transformer sees and serves as the "centre"
     * reference for scaling; it stays 0 until a page reports a position above 0.
     */
    float firstOffset = 0;
    /**
     * Counts back-to-back transformPage calls whose position is exactly 0; it is reset whenever a
     * non-zero position arrives.
     */
    int centeredCount = 0;
    RewardedVideoAd rewardedAd = null;
    /**
     * Filled by AdRewardWS after an ad reward and read by its success callback; it is cleared
     * before each request.
     */
    List<QlangoUserWebService.Raffle> rewardList = new ArrayList<>();
    /**
     * Every spin step is posted on this one handler so onDestroy can cancel all pending steps at
     * once.
     */
    private final Handler spinHandler = new Handler();

    /**
     * The adapter keeps this same list object, so populateRewards clears and refills it in place
     * instead of replacing it.
     */
    private ArrayList<RaffleReward> rewards = new ArrayList<>();

    /**
     * Charges the 10 peanuts before the server answers; the failure observer below gives them
     * back. The try button's click handler checks the balance before calling this.
     */
    private void loadRaffle() {
        QUser.getInstance().spendPeanuts(10);
        refreshHeader();
        raffle_text_wonlost.setText(prefs.getString("do_you_feel_lucky", "Do you feel lucky?"));
        raffle_text_wonlost_long.setText(prefs.getString("lets_see_what_you_get", "Let's see what you get!"));
        // Disabled until a result or a failure re-enables it, so a second raffle cannot start
        // while one is pending.
        raffle_try.setEnabled(false);

        resetIcons();

        // Start time used below to keep the icons spinning for at least three seconds, however
        // fast the server answers.
        final long startTime = System.currentTimeMillis();
        // Fresh LiveData objects are made for each raffle, so observers from an earlier raffle
        // never see this raffle's result.
        final MutableLiveData<RaffleData> raffleData = new MutableLiveData<>();
        MutableLiveData<WebserviceFailureInformation> failure = new MutableLiveData<>();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((QApplication) getApplication()).getRaffleRepository().fetchRaffleData(raffleData, failure);
            }
        };
        // fetchRaffleData runs off the main thread; the LiveData observers below receive its result on
        // the main thread while the activity is started.
        AsyncTask.execute(runnable);
        raffleData.observe(this, new Observer<RaffleData>() {
            @Override
            public void onChanged(@Nullable RaffleData raffleData) {
                // Applies the prize to the user and sets the prize message that the delayed
                // runnable reads.
                QUser.getInstance().applyRafflePrize(raffleData, prefs);

                final long endTime = System.currentTimeMillis();

                // Worked example: a reply after 1200 ms waits another 1800 ms; a reply after 3500
                // ms waits only 100 ms.
                long showResultTime = endTime - startTime < 3000 ? 3000 - (endTime - startTime) : 100;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The message is read when the result is shown rather than when the data
                        // arrives. Only a non-empty message updates the screen, clears the message
                        // and re-enables the try button.
                        final String prize = QUser.getInstance().getPrizeMessage();

                        if (prize != null && !prize.equals("")) {
                            // A loss is recognised by comparing the message with the localised "no
                            // prize" text, not by a field of the raffle data.
                            if (prize.equals(prefs.getString("no_prize_this_time", "No prize this time"))) {
                                showResult(false, 0);
                                raffle_text_wonlost.setText(prefs.getString("no_luck_this_time", "No luck this time!"));
                                raffle_text_wonlost_long.setText(prize);
                            } else {
                                // The prize id chooses the icon that all three slots stop on and
                                // the pager page to turn to.
                                showResult(true, raffleData.id);
                                String displayPrize = prize;
                                if (raffleData.id == 1) {
                                    // Id 1 is the peanut prize; its "#1" placeholder becomes the
                                    // pluralised amount, for example 25 becomes the pluralised
                                    // form of "peanut".
                                    displayPrize = prize.replaceAll("#1", AppUtils.pluralize(raffleData.ammount, "peanut"));
                                }
                                raffle_text_wonlost.setText(prefs.getString("you_won", "You won!"));
                                raffle_text_wonlost_long.setText(displayPrize);
                            }

                            refreshHeader();

                            // Emptied so a later result cannot reuse this message.
                            QUser.getInstance().setPrizeMessage("");

                            raffle_try.setEnabled(true);

                        }

                    }
                }, showResultTime);

            }
        });
        // Failure path: refunds the 10 peanuts charged at the start, stops the icons on a losing
        // set and re-enables the button; a null failure shows an empty error text.
        failure.observe(this, new Observer<WebserviceFailureInformation>() {
            @Override
            public void onChanged(@Nullable WebserviceFailureInformation webserviceFailureInformation) {
                QUser.getInstance().addPeanuts( 10);
                showResult(false, 0);
                refreshHeader();
                raffle_try.setEnabled(true);
                showError(webserviceFailureInformation == null ? "" : webserviceFailureInformation.error);
            }
        });

    }

    /**
     * Clearing the target drawables first is what makes each spinIcon call keep rescheduling
     * itself instead of stopping at once.
     */
    private void resetIcons() {
        iconHolder1.drawable = null;
        iconHolder2.drawable = null;
        iconHolder3.drawable = null;
        spinIcon(iconHolder1);
        spinIcon(iconHolder2);
        spinIcon(iconHolder3);
    }

    /**
     * Returns "" unless the date lies more than 10 ms in the future, so a date of now or earlier
     * counts as inactive. Otherwise it formats as day.month.year hours:minutes; the adapter treats
     * any text of length 1 or less as "not active".
     */
    private String formatDate(GregorianCalendar gc) {

        if (new GregorianCalendar().getTimeInMillis() + 10 > gc.getTimeInMillis()) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

        return sdf.format(gc.getTime());
    }

    /**
     * While the holder has no target drawable, this shows a random icon from 1 to 9 and posts
     * itself again 100 ms later. Once showResult has set a target, the next tick shows it and the
     * chain ends.
     */
    private void spinIcon(final IconHolder holder) {
        if (holder.drawable == null) {
            Drawable newOne = null;
            Random random = new Random();
            // nextInt(9) + 1 yields ids 1 to 9. The loop draws again while the picked drawable is
            // the very object already shown.
            do {
                newOne = getRaffleDrawable(random.nextInt(9) + 1);
            } while (newOne == holder.icon.getDrawable());

            holder.icon.setImageDrawable(newOne);

            spinHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    spinIcon(holder);
                }
            }, 100);
        } else {
            holder.icon.setImageDrawable(holder.drawable);
        }
    }


    /**
     * Sets the drawables the spinning icons stop on. A win also rebuilds the reward list so the
     * new permission dates appear, then turns the pager to the matching reward.
     */
    private void showResult(boolean success, int raffleId) {

        if (success) {
            iconHolder1.drawable = getRaffleDrawable(raffleId);
            iconHolder2.drawable = getRaffleDrawable(raffleId);
            iconHolder3.drawable = getRaffleDrawable(raffleId);

            // Refilling the list and notifying the adapter rebuilds every page, because
            // getItemPosition returns POSITION_NONE.
            populateRewards();
            adapter.notifyDataSetChanged();

            RaffleActivity.RaffleReward focus = null;
            for (RaffleActivity.RaffleReward item : rewards) {
                if (item.rewardId == raffleId) {
                    focus = item;
                    break;
                }
            }

            // indexOf gives -1 when no page has this id; ids 6 and 7 have no page in
            // populateRewards.
            final int index = rewards.indexOf(focus);

            // The page change is posted 100 ms later instead of being made right after the data
            // change above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    raffle_view_pager.setCurrentItem(index);
                }
            }, 100);
        } else {
            // On a loss the first two icons are random. The third is redrawn only while all three
            // would match: 4,4,4 redraws the third, while 4,4,7 and 2,5,5 are kept.
            Random random = new Random();
            int id1 = random.nextInt(9) + 1;
            int id2 = random.nextInt(9) + 1;
            int id3;
            iconHolder1.drawable = getRaffleDrawable(id1);
            iconHolder2.drawable = getRaffleDrawable(id2);

            // Avoid showing three equal icons on a loss
            do {
                id3 = random.nextInt(9) + 1;
                iconHolder3.drawable = getRaffleDrawable(id3);

            } while (id1 == id2 && id3 == id1);

        }
    }

    /**
     * Maps reward ids 1 to 9 to their colour resources; any other id gives the colour int 0, which
     * is fully transparent.
     */
    private int getRaffleColor(int raffleId) {
        switch (raffleId) {
            case 1: {
                return ContextCompat.getColor(this, R.color.raffle1);
            }
            case 2: {
                return ContextCompat.getColor(this, R.color.raffle2);
            }
            case 3: {
                return ContextCompat.getColor(this, R.color.raffle3);
            }
            case 4: {
                return ContextCompat.getColor(this, R.color.raffle4);
            }
            case 5: {
                return ContextCompat.getColor(this, R.color.raffle5);
            }
            case 6: {
                return ContextCompat.getColor(this, R.color.raffle6);
            }
            case 7: {
                return ContextCompat.getColor(this, R.color.raffle7);
            }
            case 8: {
                return ContextCompat.getColor(this, R.color.raffle8);
            }
            case 9: {
                return ContextCompat.getColor(this, R.color.raffle9);
            }
            default: {
                return 0;
            }
        }
    }


    /**
     * Filled icon for ids 1 to 9, or null for any other id; the spinner and the loss path only
     * draw ids in that range.
     */
    private Drawable getRaffleDrawable(int raffleId) {
        switch (raffleId) {
            case 1: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_1);
            }
            case 2: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_2);
            }
            case 3: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_3);
            }
            case 4: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_4);
            }
            case 5: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_5);
            }
            case 6: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_6);
            }
            case 7: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_7);
            }
            case 8: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_8);
            }
            case 9: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_9);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Outline version of the same icons, used on the pager pages.
     */
    private Drawable getRaffleOutlineDrawable(int raffleId) {
        switch (raffleId) {
            case 1: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_o_1);
            }
            case 2: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_o_2);
            }
            case 3: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_o_3);
            }
            case 4: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_o_4);
            }
            case 5: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_o_5);
            }
            case 6: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_o_6);
            }
            case 7: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_o_7);
            }
            case 8: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_o_8);
            }
            case 9: {
                return ContextCompat.getDrawable(this, R.drawable.raffle_ik_o_9);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Created in onCreate; showResult calls notifyDataSetChanged on it, so a raffle cannot finish
     * before onCreate has set it.
     */
    RewardPagerAdapter adapter;

    /**
     * Builds seven pages in a fixed order. The adapter treats position 0 (peanuts) and the last
     * position (id 9) specially, so reordering changes which pages get that handling.
     */
    public void populateRewards() {

        rewards.clear();

        // Set to the current time, so formatDate always returns "" for the peanuts page.
        GregorianCalendar peanutsUntilDate = new GregorianCalendar();

        rewards.add(new RaffleReward(1, prefs.getString("raffle_peanuts_reward", "Peanuts"), peanutsUntilDate));
        rewards.add(new RaffleReward(2, prefs.getString("raffle_open_courses", "Open courses"), QUser.getInstance().getPermissionDate(Permission.PermissionType.MULTIPLE_COURSES)));
        rewards.add(new RaffleReward(3, prefs.getString("raffle_open_themes", "Open themes"), QUser.getInstance().getPermissionDate(Permission.PermissionType.ANY_THEME)));
        rewards.add(new RaffleReward(4, prefs.getString("raffle_custom_games", "Custom games"), QUser.getInstance().getPermissionDate(Permission.PermissionType.CUSTOM_GAME)));
        rewards.add(new RaffleReward(5, prefs.getString("raffle_extra_statistics", "Extra statistics"), QUser.getInstance().getPermissionDate(Permission.PermissionType.EXTRA_STATS)));
        rewards.add(new RaffleReward(8, prefs.getString("raffle_double_peanuts", "Double peanuts"), QUser.getInstance().getPermissionDate(Permission.PermissionType.DOUBLE_PEANUTS)));
        rewards.add(new RaffleReward(9, prefs.getString("raffle_daily_limit", "Games limit"), QUser.getInstance().getPermissionDate(Permission.PermissionType.DAILY_LIMIT)));
    }

    /**
     * Sends an ad request with a network extras bundle for the AdMob adapter; the outcome arrives
     * in the listener set in onCreate.
     */
    public void loadRewardedAd() {

        Bundle extras = new Bundle();
        extras.putBoolean("_noRefresh", true);
        extras.putString("npa", "1");

        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        rewardedAd.loadAd("ca-app-pub-0000000000000000/0000000000", adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When redirecting is set no layout is inflated or bound, so the rest of setup must not run.
        if (redirecting) return;

        setContentView(R.layout.activity_raffle_new);

        ButterKnife.bind(this);

        // Ads are initialised before the rewarded ad instance is fetched and given its listener.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Greys out the free button and requests another ad; onRewardedVideoAdLoaded enables it again.
                raffle_free.setEnabled(false);
                // Half-transparent while disabled; this matches the state the button starts in.
                raffle_free.setAlpha(0.5f);
                loadRewardedAd();
            }


            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            // Runs after the user earns the ad reward. The peanuts come from the web service's
            // first returned entry, not from the RewardItem.
            @Override
            public void onRewarded(RewardItem rewardItem) {

                //Execute server side call

                rewardList.clear();

                AdRewardWS request = new AdRewardWS(RaffleActivity.this, rewardList, new QlangoUserWebService.AsyncResponse() {
                    @Override
                    public void processFinish(boolean success, String message) {
                        if (success) {
                            // Reads the first entry that AdRewardWS put into rewardList.
                            QUser.getInstance().addPeanuts(rewardList.get(0).anValue);
                            refreshHeader();
                        } else {
                            showError(message);
                        }
                    }
                });
                request.execute();

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                raffle_free.setText(translate("free_peanuts"));
                raffle_free.setEnabled(true);
                raffle_free.setAlpha(1f);
            }
        });

        loadRewardedAd();


        // Saves the time of the click under LAST_REWARDED_VIDEO_WATCHED before showing the ad;
        // nothing happens if no ad has loaded yet.
        raffle_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardedAd.isLoaded()) {
                    prefs.edit().putLong("LAST_REWARDED_VIDEO_WATCHED", System.currentTimeMillis()).apply();
                    rewardedAd.show();
                }
            }
        });

        // The free button starts disabled and dimmed until onRewardedVideoAdLoaded runs.
        raffle_free.setEnabled(false);
        raffle_free.setAlpha(0.5f);

        raffle_try.setOnTouchListener(AppUtils.buttonTouchListener);
        raffle_free.setOnTouchListener(AppUtils.buttonTouchListener);

        raffle_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The threshold equals the 10 peanuts loadRaffle spends, so the balance never goes
                // below zero through this button.
                if (QUser.getInstance().getPeanuts() >= 10) {
                    loadRaffle();
                } else {

                    final Dialog dialog = showMessageDialog("", prefs.getString("alertbox_not_enough_peanuts_title", "Not enough peanuts"), prefs.getString("alertbox_not_enough_peanuts_text", "You don't have enough peanuts in your trunk"), prefs.getString("ok", "OK"));

                    // The dialog layout must contain button_ok; its handler closes the dialog and
                    // refreshes the header.
                    View button_ok = dialog.findViewById(R.id.button_ok);

                    button_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            refreshHeader();
                        }
                    });
                }
            }
        });

        // Built after ButterKnife.bind so the wrapped image views are not null; loadRaffle and
        // showResult need these holders.
        iconHolder1 = new IconHolder(raffle_icon1);
        iconHolder2 = new IconHolder(raffle_icon2);
        iconHolder3 = new IconHolder(raffle_icon3);

        // The list is filled before the adapter receives it, so the first layout already has all
        // seven pages.
        populateRewards();
        adapter = new RewardPagerAdapter(this, rewards);
        raffle_view_pager.setAdapter(adapter);

        //Mimic ideal raffle picker

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;

        int tabPageWidth = getResources().getDimensionPixelSize(R.dimen.raffle_box_width);

        // Centres one page: for example, a 1080 px screen and a 600 px box give 240 px of padding
        // on each side.
        int paddingDones = (screenWidth - tabPageWidth) / 2;

        // With clipToPadding off, the neighbouring pages show inside that padding.
        raffle_view_pager.setClipToPadding(false);
        raffle_view_pager.setPadding(paddingDones, 0, paddingDones, 0);

        raffle_view_pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {

                // Count consecutive calls with a centered page
                if (position == 0) {
                    centeredCount++;
                } else {
                    centeredCount = 0;
                }

                // After two calls in a row at position exactly 0, the pager is moved by a 0.01 px
                // fake drag 20 ms later. Any exception is logged and recorded in Crashlytics
                // instead of crashing.
                if (centeredCount > 1) {
                    centeredCount = 0;
                    // Nudge the pager with a tiny fake drag
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                raffle_view_pager.beginFakeDrag();
                                raffle_view_pager.fakeDragBy(0.01f);
                                raffle_view_pager.endFakeDrag();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log("Fake drag in raffle activity failed.");
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }, 20);

                }

                // Captured once, from the first page reported right of centre.
                if (position > 0 && firstOffset == 0) {
                    firstOffset = position;
                }

                // Both branches compute 1 - 0.2 × |position - firstOffset|. With firstOffset 0.25,
                // position 0.25 gives 1.0, while 1.25 and -0.75 each give 0.8.
                float scale = 1;

                if (position > (firstOffset + 0)) {
                    scale = 1 - ((position - firstOffset) * 0.2f);
                } else {
                    scale = 1 + ((position - firstOffset) * 0.2f);
                }

                page.setScaleX(scale);
                page.setScaleY(scale);

                // View elevation exists only from API 21, hence the check for versions above 20.
                if (Build.VERSION.SDK_INT > 20) {
                    float normalizedMin = 0.8f;
                    // Maps scale 0.8 to 0 and scale 1.0 to 1 (x 0.2 × 5). The 0.95 threshold
                    // therefore means a scale above 0.99, which only the centred page reaches.
                    float x = scale - normalizedMin;

                    // 1 / (1 - normalizedMin)
                    float normalizerMultiplier = 5.0f;

                    float normalizedX = x * normalizerMultiplier;

                    float linearElevationDif = normalizedX;

                    if (linearElevationDif > 0.95f) {
                        View selectionView = page.findViewById(R.id.raffle_selection_elevation);
                        // The raise from 2 to 16 over 300 ms starts only while elevation is below
                        // 1, so repeated transform calls do not restart it.
                        if (selectionView.getElevation() < 1) {
                            ObjectAnimator oa = ObjectAnimator.ofFloat(page.findViewById(R.id.raffle_selection_elevation), "elevation", 2, 16);
                            oa.setDuration(300);
                            oa.start();
                        }
                    } else {
                        // Every page that is not centred is flattened at once.
                        page.findViewById(R.id.raffle_selection_elevation).setElevation(0);
                    }

                }

                raffle_view_pager.invalidate();
            }
        });

    }

    /**
     * Restores the localised texts each time the screen returns, and shows the free button as
     * ready only if an ad has already loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (redirecting) return;

        setActionBarTitle(prefs.getString("raffle_title", "Raffle"));
        raffle_try.setText(prefs.getString("try_your_luck", "Try your luck"));
        raffle_free.setText(prefs.getString("free_peanuts", "Free peanuts"));
        raffle_text_wonlost.setText(prefs.getString("do_you_feel_lucky", "Do you feel lucky?"));
        raffle_text_wonlost_long.setText(prefs.getString("lets_see_what_you_get", "Let's see what you get!"));

        long lastClickTime = prefs.getLong("LAST_REWARDED_VIDEO_WATCHED", System.currentTimeMillis() - (1000 * 60 * 60 * 24)); //24 hours

        long timeElapsed = System.currentTimeMillis() - lastClickTime;

        if (rewardedAd.isLoaded()) {
            raffle_free.setText(translate("free_peanuts"));
            raffle_free.setEnabled(true);
            raffle_free.setAlpha(1f);
        } else {
            raffle_free.setText(translate("loading_button"));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending spin steps so spinIcon never touches views after the activity is
        // gone.
        spinHandler.removeCallbacksAndMessages(null);
        if (rewardedAd != null) {
            rewardedAd.destroy(this);
        }
        super.onDestroy();
    }

    public void setActionBarTitle(String title) {
        TextView textView = findViewById(R.id.title_text);
        textView.setText(title);
    }

    /**
     * One pager page: the id that picks its colour and icon, a display name, and the permission
     * end date shown under it.
     */
    private class RaffleReward {
        public int rewardId;
        public String rewardName;
        public GregorianCalendar availableUntil;

        public RaffleReward(int rewardId, String rewardName, GregorianCalendar availableUntil) {
            this.rewardId = rewardId;
            this.rewardName = rewardName;
            this.availableUntil = availableUntil;
        }
    }

    /**
     * Mutable pair that showResult writes and spinIcon reads; a non-null drawable is the signal to
     * stop spinning.
     */
    private class IconHolder {
        public ImageView icon;
        public Drawable drawable = null;

        public IconHolder(ImageView icon) {
            this.icon = icon;
        }
    }

    /**
     * Inflates one box per reward from the list it shares with the activity, so it reflects the
     * list's contents after notifyDataSetChanged.
     */
    public class RewardPagerAdapter extends PagerAdapter {

        private ArrayList<RaffleReward> rewards;
        private Context context;

        private RewardPagerAdapter(Context context, ArrayList<RaffleReward> rewards) {
            this.rewards = rewards;
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, so new
            // dates and names show up.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return rewards.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView = LayoutInflater.from(context).inflate(R.layout.activity_raffle_box, container, false);

            GradientDrawable elevationDrawable = (GradientDrawable) itemView.findViewById(R.id.raffle_selection_elevation).getBackground();
            elevationDrawable.setColor(ContextCompat.getColor(RaffleActivity.this, R.color.font_bel));
            // The colour for the reward id replaces the one set just above.
            elevationDrawable.setColor(getRaffleColor(rewards.get(position).rewardId));
            ((ImageView) itemView.findViewById(R.id.raffle_box_icon)).setImageDrawable(getRaffleOutlineDrawable(rewards.get(position).rewardId));

            TextView name = (TextView) itemView.findViewById(R.id.raffle_reward_name);
            TextView untilText = (TextView) itemView.findViewById(R.id.raffle_availible_until_text);
            TextView untilDate = (TextView) itemView.findViewById(R.id.raffle_availible_until_date);

            name.setText(rewards.get(position).rewardName);
            String dateText = formatDate(rewards.get(position).availableUntil);

            // The last page shows a number under its name. If its date lies more than 24 hours in
            // the past, the number is 10.
            if (position == rewards.size() - 1) {
                GregorianCalendar secretDate = rewards.get(position).availableUntil;
                GregorianCalendar now = CalendarUtils.now();
                now.add(Calendar.HOUR, -24);
                if (secretDate.getTimeInMillis() < now.getTimeInMillis()) {
                    // Expired more than 24 hours ago
                    name.setText(rewards.get(position).rewardName + "\n" + 10);
                } else {
                    // Otherwise the number is 10 plus ten per hour of the day in the date: hour 15
                    // gives 160, hour 0 gives 10 and keeps the date text unchanged.
                    long hours = secretDate.get(Calendar.HOUR_OF_DAY);
                    long secretReward = 10 + (hours * 10);

                    name.setText(rewards.get(position).rewardName + "\n" + secretReward);

                    if (secretReward > 10) {
                        // Any number above 10 replaces the date text with the formatted result of
                        // EmailValidator.expiryDate for the current time.
                        dateText = formatDate(EmailValidator.expiryDate(CalendarUtils.now()));
                    }
                }
            }

            // The first page (peanuts) gets no availability text at all.
            if (position != 0) {
                if (isPremium()) {
                    untilText.setText(prefs.getString("subscription_runs_out", "Available until\nsubscription runs out"));
                    untilDate.setText("");
                } else {
                    // formatDate returns either "" or a full date, so a length above 1 means the
                    // permission is still running.
                    if (dateText.length() > 1) {
                        untilText.setText(prefs.getString("permission_available_until", "available until"));
                        untilDate.setText(dateText);
                        String rebateText = "\n" + QUser.getInstance().getRebate() + "%";

                    } else {
                        untilText.setText("");
                        untilDate.setText(prefs.getString("permission_not_active", "not active"));
                    }
                }
            }

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }

    }


}
