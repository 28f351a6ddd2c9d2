/*
 * Shows a promotional screen for the premium subscription. It has a pager of feature cards built
 * as Bundles by getFeatureItems, a tab strip tied to the pager, a button that opens subscriptions
 * and a "no thanks" button that closes the screen. onCreate wires the pager and auto-advances it
 * every five seconds: a java.util.Timer posts to a main-thread Handler. A countdown keeps "no
 * thanks" disabled for the first seconds. A user drag, or reselecting the current tab, cancels the
 * auto-advance for the rest of the activity. Two extra cards depend on the current course and are
 * added only when currentCourse is non-null.
 */
package co.uk.jalribex.android.qlango.own_ad;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.web_service.model.Course;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;

import com.google.android.material.tabs.TabLayout;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class OwnAdActivity extends BaseActivity {


    /**
     * Multipliers shown in the two course-content cards. The A1 pair applies only when the
     * course's highest level name is exactly "A1", and the OTHER pair applies to any other name.
     */
    public static final double MORE_WORDS_FACTOR_A1 = 2.0;
    public static final double MORE_EXAMPLES_FACTOR_A1 = 4.5;
    public static final double MORE_WORDS_FACTOR_OTHER = 4.5;
    public static final double MORE_EXAMPLES_FACTOR_OTHER = 8.5;


    /**
     * Builds the cards in display order, each a Bundle under the keys feature_titles,
     * feature_descriptions and feature_icon. The nine fixed cards come first and hold translation
     * keys. With a current course two more cards are appended, giving 11 pages.
     */
    public Vector<Bundle> getFeatureItems() {
        Vector<Bundle> featureItems = new Vector<>();

        Bundle featureItem = new Bundle();

        featureItem.putString("feature_titles", "wyg_no_ads_title");
        featureItem.putString("feature_descriptions", "wyg_no_ads_description");
        featureItem.putInt("feature_icon", R.drawable.ik_wyg_no_ads);
        featureItems.add(featureItem);


        // A new Bundle is needed for every card because the Vector keeps references; reusing the
        // previous Bundle would overwrite the card already added.
        featureItem = new Bundle();

        featureItem.putString("feature_titles", "wyg_no_ads_title");
        featureItem.putString("feature_descriptions", "own_ad_remove_description");
        featureItem.putInt("feature_icon", R.drawable.ik_wyg_no_ads);
        featureItems.add(featureItem);


        featureItem = new Bundle();

        featureItem.putString("feature_titles", "wyg_opened_themes_title");
        featureItem.putString("feature_descriptions", "wyg_opened_themes_description");
        featureItem.putInt("feature_icon", R.drawable.ik_wyg_open_themes);
        featureItems.add(featureItem);


        featureItem = new Bundle();

        featureItem.putString("feature_titles", "wyg_additional_levels_title");
        featureItem.putString("feature_descriptions", "wyg_additional_levels_description");
        featureItem.putInt("feature_icon", R.drawable.ik_wyg_open_themes);
        featureItems.add(featureItem);


        featureItem = new Bundle();

        featureItem.putString("feature_titles", "wyg_unlimited_statistics_title");
        featureItem.putString("feature_descriptions", "wyg_unlimited_statistics_description");
        featureItem.putInt("feature_icon", R.drawable.ik_wyg_extra_statistics);
        featureItems.add(featureItem);


        featureItem = new Bundle();

        featureItem.putString("feature_titles", "wyg_support_title");
        featureItem.putString("feature_descriptions", "wyg_support_description");
        featureItem.putInt("feature_icon", R.drawable.ik_wyg_alltime_support);
        featureItems.add(featureItem);


        featureItem = new Bundle();

        featureItem.putString("feature_titles", "wyg_repeat_anytime_title");
        featureItem.putString("feature_descriptions", "wyg_repeat_anytime_description");
        featureItem.putInt("feature_icon", R.drawable.ik_wyg_repeat_lessons);
        featureItems.add(featureItem);


        featureItem = new Bundle();

        featureItem.putString("feature_titles", "wyg_do_not_show_weekly_achievement_title");
        featureItem.putString("feature_descriptions", "wyg_do_not_show_weekly_achievement_description");
        featureItem.putInt("feature_icon", R.drawable.ik_wyg_turn_off_weekly_achievement);
        featureItems.add(featureItem);


        featureItem = new Bundle();

        featureItem.putString("feature_titles", "wyg_do_not_show_wof_title");
        featureItem.putString("feature_descriptions", "wyg_do_not_show_wof_description");
        featureItem.putInt("feature_icon", R.drawable.ik_wyg_turn_off_wof);
        featureItems.add(featureItem);


        // With no current course only the nine fixed cards are returned.
        Course course = currentCourse;
        if (course != null) {
            String currentLevel = course.getHighestLevel().levelName;
            double wordFactor;
            double exampleFactor;
            String wordCount;
            String exampleCount;

            // String switch compares with equals, so "a1" or "A2" falls to default and shows 4.5
            // and 1316 for words.
            switch (currentLevel) {
                case "A1":
                    // count of words
                    wordFactor = MORE_WORDS_FACTOR_A1;
                    wordCount = "506";
                    // count of examples
                    exampleFactor = MORE_EXAMPLES_FACTOR_A1;
                    exampleCount = "1996";
                    break;
                default:
                    // count of words
                    wordFactor = MORE_WORDS_FACTOR_OTHER;
                    wordCount = "1316";
                    // count of examples
                    exampleFactor = MORE_EXAMPLES_FACTOR_OTHER;
                    exampleCount = "4444";
                    break;
            }

            String moreWordsDescription = translate("what_you_get_more_words",
                    "You'll get %1 times (%2) more words to play and learn with in this course");
            // Placeholders are swapped with plain String.replace, %1 first. For A1 the text
            // becomes "... 2.0 times (506) more words ...", since String.valueOf on a double
            // always prints a decimal part.
            moreWordsDescription = moreWordsDescription.replace("%1", String.valueOf(wordFactor)).replace("%2", wordCount);

            String moreExamplesDescription = translate("what_you_get_more_examples",
                    "You'll get %1 times (%2) more examples to play and learn with in this course");
            moreExamplesDescription = moreExamplesDescription.replace("%1", String.valueOf(exampleFactor)).replace("%2", exampleCount);

            featureItem = new Bundle();
            // Unlike the fixed cards, these two put the finished translated sentence in
            // feature_descriptions, while the title is still a key.
            featureItem.putString("feature_titles", "content_1");
            featureItem.putString("feature_descriptions", moreWordsDescription);
            featureItem.putInt("feature_icon", R.drawable.ik_abc_02);
            featureItems.add(featureItem);

            featureItem = new Bundle();
            featureItem.putString("feature_titles", "content_2");
            featureItem.putString("feature_descriptions", moreExamplesDescription);
            featureItem.putInt("feature_icon", R.drawable.ik_abc_04);
            featureItems.add(featureItem);

        }

        return featureItems;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_own_ad);

        // Cards are computed once here, so the page count stays fixed for the activity's lifetime.
        FeaturePagerAdapter mFeaturePagerAdapter = new FeaturePagerAdapter(getSupportFragmentManager(),
                OwnAdActivity.this,
                getFeatureItems());
        final ViewPager featurePager = findViewById(R.id.featurePager);
        featurePager.setAdapter(mFeaturePagerAdapter);

        Button mPremiumButton = findViewById(R.id.btnGetPremium);
        mPremiumButton.setText(translate("get_premium_now"));

        final Button mNoThanksButton = findViewById(R.id.btnNoThanks);
        mNoThanksButton.setText(translate("no_thanks"));
        // Stays disabled until the countdown below reaches its last second or finishes, so the
        // screen can't be closed through this button at once.
        mNoThanksButton.setEnabled(false);

        final TabLayout tabLayout = findViewById(R.id.tabDots);
        // Passing true keeps the tabs in step with the adapter; the margin loop below must run
        // after this call so that the tabs exist.
        tabLayout.setupWithViewPager(featurePager, true);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            int margin = (int) getResources().getDimension(R.dimen._5sdp);
            // The TabLayout's first child is its tab strip, and its children are the tab views,
            // one per page. Each tab gets side margins of the _5sdp dimension.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(margin, 0, margin, 0);
            tab.requestLayout();

            TabLayout.Tab tabLayoutTab = tabLayout.getTabAt(i);
            // Clears the page title so each tab shows no text.
            tabLayoutTab.setText("");
        }
        tabLayout.setTabIndicatorFullWidth(false);


        // Created on the main thread in onCreate, so posted runnables touch the ViewPager on the
        // UI thread rather than on the Timer's thread.
        final Handler handler = new Handler();
        // Moves one page forward and wraps from the last page to the first. With 11 cards,
        // position 10 goes to 0 and position 3 goes to 4.
        final Runnable updateImages = new Runnable() {
            @Override
            public void run() {
                int oldPosition = featurePager.getCurrentItem();
                int newPosition;
                if ((featurePager.getAdapter().getCount() - 1) == oldPosition) {
                    newPosition = 0;
                } else {
                    newPosition = oldPosition + 1;
                }
                featurePager.setCurrentItem(newPosition, true);
            }
        };

        final Timer timer = new Timer();
        // The task first fires after 500 ms and then every 5000 ms. The firstTime flag skips the
        // first run, so the first page change comes at about 5.5 s.
        timer.schedule(new TimerTask() {
            boolean firstTime = true;
            @Override
            public void run() {
                    if (firstTime) {
                        firstTime = false;
                        return;
                    }
                    handler.post(updateImages);
            }
        }, 500, 5000);

        // Runs for 6000 ms with a tick every 1000 ms. Integer division shows whole seconds left,
        // for example 4987 ms shows "4". A tick below 1000 ms already restores and enables the
        // button, and onFinish does the same in case that tick never arrives.
        final CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {

            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;

                if (seconds == 0) {
                    mNoThanksButton.setText(OwnAdActivity.this.translate("no_thanks"));
                    mNoThanksButton.setEnabled(true);
                } else {
                    mNoThanksButton.setText(Long.toString(seconds));
                }
            }

            public void onFinish() {
                mNoThanksButton.setText(OwnAdActivity.this.translate("no_thanks"));
                mNoThanksButton.setEnabled(true);
            }

        };

        countDownTimer.start();

        // Only reselecting the current tab stops the auto-advance; selecting a different tab
        // leaves the timer running.
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A cancelled Timer can't be scheduled again, so the auto-advance stays off for
                // good.
                timer.cancel();
            }
        });

        featurePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Set when a drag starts and cleared on the next scroll callback, so the check below
            // reacts only to the first scroll event after a drag.
            boolean dragged = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (dragged) {
                    // Zero offsets mean the pager sits exactly on a page. On page 0 the tab
                    // indicator jumps to index 8, and on page 8 it jumps to index 0, without
                    // animation.
                    if (position == 0 && positionOffset == 0.0 && positionOffsetPixels == 0) {
                    tabLayout.setScrollPosition(8,0,false);
                    } else if (position == 8 && positionOffset == 0.0 && positionOffsetPixels == 0) {
                        tabLayout.setScrollPosition(0,0,false);
                    }
                    dragged = false;
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any user drag stops the auto-advance, just like reselecting a tab.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragged = true;
                    timer.cancel();
                }
            }
        });

        }


    public void getPremiumClick(View view) {
        // Passes OWN_AD as the event source of the subscription request.
        openSubscriptions(false, SubscriptionEventSource.OWN_AD);
    }

    /**
     * Ends only this activity. The button that leads here stays disabled during the countdown.
     */
    public void noThanksClick(View view) {
        finish();
    }

}
