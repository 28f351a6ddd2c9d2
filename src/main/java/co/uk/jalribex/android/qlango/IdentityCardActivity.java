/*
 * Shows the user's identity card, a tabbed pager of courses, medals and history, and before it a
 * full-screen panel announcing each medal the user has not yet been shown. onCreate waits for two
 * LiveData sources, badges and card infos, and joins them through a LoadState holder. Only when
 * both have arrived does it build the pending-medal list, the three pager pages and the first
 * medal panel. Each continue press then shows the next unshown medal, marks its badge as shown and
 * saves it with updateBadge. With no medals left, continue falls back to leaving the medal panel
 * and then closing the screen, which the back key also does at once. describeMedal turns a medal
 * type, amount and level into HTML text for the panel by filling placeholders in translated
 * strings.
 */
package co.uk.jalribex.android.qlango;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.jalribex.android.qlango.medal.MedalType;
import co.uk.jalribex.android.qlango.medal.PendingMedal;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.validation.EmailValidator;
import co.uk.jalribex.android.qlango.web_service.model.Badge;
import co.uk.jalribex.android.qlango.web_service.model.IdentityCardInfo;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IdentityCardActivity extends BaseActivity {
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.hide_for_new_medals)
    LinearLayout hide_for_new_medals;
    @BindView(R.id.new_medal_achieving)
    ScrollView new_medal_achieving;
    @BindView(R.id.mode_selection_loading_bar)
    ProgressBar modeSelectionLoadingBar;
    @BindView(R.id.continue_button)
    Button continueButton;

    FragmentManager fragmentManager;

    /**
     * Join flags for the two loads; the combined observer in onCreate proceeds only once both are
     * true, whichever load arrives first.
     */
    class LoadState {
        boolean badgesLoaded;
        boolean cardsLoaded;
    }

    /**
     * Null until its LiveData delivers a value in onCreate.
     */
    ArrayList<Badge> badges;
    ArrayList<IdentityCardInfo> cardInfos;
    /**
     * Starts empty, so a continue press before loading finds no pending medal and takes the
     * card-or-close path.
     */
    ArrayList<PendingMedal> pendingMedals = new ArrayList<>();

    /**
     * Switches from the medal panel back to the card by swapping the two containers' visibility
     * and restoring the card title.
     */
    private void showIdentityCard() {
        new_medal_achieving.setVisibility(View.GONE);
        hide_for_new_medals.setVisibility(View.VISIBLE);
        setTitleText(translate("user_statistics_activity"));
    }

    /**
     * Builds the HTML text for one medal line. The switch on type picks a translated description
     * key: thisLevelCompleted selects the completed form, else justMet the current form, else the
     * still-to-reach form, and some types pick special keys for particular amounts. The level
     * switch then picks the medal name and the next level's accusative name, and limitWidth swaps
     * in nominative names and the medal_beginning_1 key. The strings "#1" and "#2" are placeholder
     * tokens replaced in the translated text.
     */
    private String describeMedal(MedalType type, long currentLevelAmount, int level, boolean thisLevelCompleted, boolean justMet, boolean limitWidth) {
        String beginning = translate(limitWidth ? "medal_beginning_1" : "medal_beginning") + " ";
        String description;
        String levelAmount = "#1";
        String nextLevelAmount = "#2";

        // These stay empty when level is outside 1 to 5, since the level switch below has no
        // default.
        String medalName = "";
        String nextLevelName = "";
        String done = translate("medal_done");

        switch (type) {
            case LearntWords:
                description = thisLevelCompleted ? translate("medal_learnt_words_desc") :
                    justMet ? translate("medal_learnt_words_current") :
                    translate("medal_learnt_words_more");
                break;

            case LearntExamples:
                description = thisLevelCompleted ? translate("medal_learnt_examples_desc") :
                    justMet ? translate("medal_learnt_examples_current") :
                    translate("medal_learnt_examples_more");
                break;

            case DoApplicationUsage:
                description = thisLevelCompleted ? translate("medal_days_of_usage_desc") :
                    justMet ? translate("medal_days_of_usage_current") :
                    translate("medal_days_of_usage_more");
                break;

            case WrittenChars:
                description = thisLevelCompleted ? translate("medal_written_chars_desc") :
                    justMet ? translate("medal_written_chars_current") :
                    translate("medal_written_chars_more");
                break;

            case FinishedLessons:
                description = thisLevelCompleted ? translate("medal_finished_lessons_desc") :
                    justMet ? translate("medal_lessons_finished_current") :
                    translate("medal_lessons_finished_more");
                break;

            // Amount 32 has its own wording in both the completed and the still-to-reach texts;
            // the justMet text ignores the amount.
            case FinishedThemes: {
                if (thisLevelCompleted) {
                    if ((int) currentLevelAmount == 32) {
                        description = translate("medal_finished_themes_desc_32");
                    } else {
                        description = translate("medal_finished_themes_desc");
                    }
                } else if (justMet) {
                    description = translate("medal_finished_themes_current");
                } else {
                    if ((int) currentLevelAmount == 32) {
                        description = translate("medal_finished_themes_32");
                    } else {
                        description = translate("medal_finished_themes_more");
                    }
                }
            }
            break;

            // Amounts 1, 2 and 3 get their own keys. For example, a completed level with amount 2
            // uses medal_finished_courses_desc_2, and any other amount uses the generic key.
            case FinishedCourses: {
                if (thisLevelCompleted) {
                    switch ((int) currentLevelAmount) {
                        case 1:
                            description = translate("medal_finished_courses_desc_1");
                            break;
                        case 2:
                            description = translate("medal_finished_courses_desc_2");
                            break;
                        case 3:
                            description = translate("medal_finished_courses_desc_3");
                            break;
                        default:
                            description = translate("medal_finished_courses_desc");
                            break;
                    }
                } else if (justMet) {
                    description = translate("medal_finished_courses_current");
                } else {
                    switch ((int) currentLevelAmount) {
                        case 1:
                            description = translate("medal_finished_courses_1");
                            break;
                        case 2:
                            description = translate("medal_finished_courses_2");
                            break;
                        case 3:
                            description = translate("medal_finished_courses_3");
                            break;
                        default:
                            description = translate("medal_finished_courses_more");
                            break;
                    }
                }
            }
            break;

            // Amounts 4 and 32 get their own keys; other amounts fall to the generic ones.
            case HoursPlayed: {
                if (thisLevelCompleted) {
                    switch ((int) currentLevelAmount) {
                        case 4:
                            description = translate("medal_hours_played_desc_4");
                            break;
                        case 32:
                            description = translate("medal_hours_played_desc_32");
                            break;
                        default:
                            description = translate("medal_hours_played_desc");
                            break;
                    }
                } else if (justMet) {
                    description = translate("medal_hours_played_current");
                } else {
                    switch ((int) currentLevelAmount) {
                        case 4:
                            description = translate("medal_hours_played_4");
                            break;
                        case 32:
                            description = translate("medal_hours_played_32");
                            break;
                        default:
                            description = translate("medal_hours_played_more");
                            break;
                    }
                }
            }
            break;

            case FoundMistakes: {
                description = thisLevelCompleted ? translate("medal_found_mistakes_desc") :
                        thisLevelCompleted ? translate("medal_found_mistakes_desc"):"";
                // Amounts 1 and 3 get their own keys in both the completed and the still-to-reach
                // texts.
                if (thisLevelCompleted) {
                    switch ((int) currentLevelAmount) {
                        case 1:
                            description = translate("medal_found_mistakes_desc_1");
                            break;
                        case 3:
                            description = translate("medal_found_mistakes_desc_3");
                            break;
                        default:
                            description = translate("medal_found_mistakes_desc");
                            break;
                    }
                } else if (justMet) {
                    description = translate("medal_found_mistakes_current");
                } else {
                    switch ((int) currentLevelAmount) {
                        case 1:
                            description = translate("medal_found_mistakes_1");
                            break;
                        case 3:
                            description = translate("medal_found_mistakes_3");
                            break;
                        default:
                            description = translate("medal_found_mistakes_more");
                            break;
                    }
                }
            }
            break;

            // Only amount 3 has its own keys here.
            case CompletedWeeklyPlans: {
                if (thisLevelCompleted) {
                    switch ((int) currentLevelAmount) {
                        case 3:
                            description = translate("medal_completed_weekly_plans_desc_3");
                            break;
                        default:
                            description = translate("medal_completed_weekly_plans_desc");
                            break;
                    }
                } else if (justMet) {
                    description = translate("medal_completed_weekly_plans_current");
                } else {
                    switch ((int) currentLevelAmount) {
                        case 3:
                            description = translate("medal_completed_weekly_plans_3");
                            break;
                        default:
                            description = translate("medal_completed_weekly_plans_more");
                            break;
                    }
                }
            }
            break;

            // Unlisted types yield an empty description, so the completed case returns just the
            // beginning text and the line break.
            default:
                description = "";
        }

        // Level 5 has no next level, so nextLevelName stays empty.
        switch (level) {
            case 1:
                medalName = translate(limitWidth ? "bronze":"bronze_accusative");
                nextLevelName = translate("silver_accusative");
                break;
            case 2:
                medalName = translate(limitWidth ? "silver":"silver_accusative");
                nextLevelName = translate("golden_accusative");
                break;
            case 3:
                medalName = translate(limitWidth ? "golden":"golden_accusative");
                nextLevelName = translate("platinum_accusative");
                break;
            case 4:
                medalName = translate(limitWidth ? "platinum":"platinum_accusative");
                nextLevelName = translate("diamond_accusative");
                break;
            case 5:
                medalName = translate(limitWidth ? "diamond":"diamond_accusative");
                nextLevelName = "";
                break;
        }

        // In the completed case, "#1" in the beginning becomes the medal name, and then the
        // remaining "#1" in the description becomes the bold amount. For example, level 2 with
        // amount 100 puts the silver name in the beginning and <b>100</b> in the description.
        // Replacing the amount first would put the number where the medal name belongs.
        if (thisLevelCompleted) {
            return (beginning
                    .replace(levelAmount, medalName) + "<br>" + description)
                    .replace(levelAmount, "<b>" + String.valueOf(currentLevelAmount) + "</b>");
        } else if (justMet) {
            return description + " <b>" + String.valueOf(currentLevelAmount) + "</b>";
        } else if (level == MedalType.MAX_LEVEL) {
            return done;
        } else {
            return description
                    .replace(levelAmount, "<b>" + String.valueOf(currentLevelAmount) + "</b>")
                    .replace(nextLevelAmount, nextLevelName);
        }
    }

    /**
     * Returns the first medal in list order whose shown flag is false, or null when the list is
     * empty or all are shown. Callers set shown afterwards, so repeated calls walk through the
     * list.
     */
    public static PendingMedal findPendingMedal(ArrayList<PendingMedal> pendingMedals) {
        for (PendingMedal medal : pendingMedals) {
            if (!medal.shown) {
                return medal;
            }
        }
        return null;
    }

    /**
     * Fills the medal panel and makes it replace the card. Callers pass a pending medal's raw
     * amount as level, and the type's getLevel, getAmount, getNextAmount and getImage convert it.
     * The describeMedal calls produce the completed line and the next-goal line.
     * thisBadgeJustReceived hides the congratulations text and selects the narrower wording.
     */
    protected void showMedal(MedalType type, int level, boolean thisBadgeJustReceived) {
        new_medal_achieving.setVisibility(View.VISIBLE);
        hide_for_new_medals.setVisibility(View.GONE);
        TextView congratulations = (TextView) findViewById(R.id.congratulations);
        congratulations.setText(translate("congratulations"));
        if (thisBadgeJustReceived) {
            congratulations.setVisibility(View.GONE);
        }
        TextView username = (TextView) findViewById(R.id.username_cng);
        username.setText(QUser.getInstance().getUsername());
        TextView whatYouAchieved = (TextView) findViewById(R.id.what_you_achieved);
        whatYouAchieved.setText(Html.fromHtml(describeMedal(type, type.getAmount(level), type.getLevel(level), true, false, thisBadgeJustReceived)));
        ImageView medalImage = (ImageView) findViewById(R.id.medal_image);
        // Loads the medal image at 120 dp converted to pixels.
        EmailValidator.loadImage(this, medalImage, type.getImage(level), AppUtils.dpToPx(this, 120));
        TextView medalName = (TextView) findViewById(R.id.medal_name);
        medalName.setText(translate(type.nameKey));
        TextView whatYouNeedToAchieve = (TextView) findViewById(R.id.what_you_need_to_achieve);
        whatYouNeedToAchieve.setText(Html.fromHtml(describeMedal(type, type.getNextAmount(level), type.getLevel(level), false, false, thisBadgeJustReceived)));
        setTitleText(translate("medal_awarding_activity"));
        TextView currentAmount = (TextView) findViewById(R.id.current_amount);
        currentAmount.setText(Html.fromHtml(describeMedal(type, level, 0, false, true, thisBadgeJustReceived)));

        // The well-done text is hidden first and shown only when the medal's level is 5, the top
        // level in describeMedal's name switch.
        final TextView well_done = (TextView) findViewById(R.id.well_done);
        well_done.setVisibility(View.GONE);
        well_done.setText(translate("well_done"));
        if (type.getLevel(level) == 5) {
            well_done.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each press shows the next unshown medal and records it: the badge's shownColor is set to the
     * medal's level and saved via updateBadge, and the entry is marked shown so it is not offered
     * again. With none left, a press while the medal panel is visible returns to the card, and a
     * press on the card closes the screen.
     */
    @OnClick(R.id.continue_button)
    public void onContinueClick() {
        PendingMedal pendingMedal = findPendingMedal(pendingMedals);
        if (pendingMedal != null) {
            showMedal(pendingMedal.type, pendingMedal.amount, false);
            pendingMedal.badge.shownColor = pendingMedal.type.getLevel(pendingMedal.amount);
            updateBadge(pendingMedal.badge);
            pendingMedal.shown = true;
        } else {
            if (new_medal_achieving.getVisibility() == View.VISIBLE) {
                showIdentityCard();
            } else {
                closeScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks the bound views up in the
        // inflated layout.
        setContentView(R.layout.activity_identity_card);

        ButterKnife.bind(this);

        username.setText(QUser.getInstance().getUsername());

        continueButton.setText(translate("continue"));
        setTitleText(translate("user_statistics_activity"));

        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // The adapter starts with no pages; they are added below once both loads are in.
        pagerAdapter = new TitledPagerAdapter(fragmentManager);

        // Both source observers mutate one LoadState instance and set it again, so the combined
        // observer runs after each arrival.
        final MutableLiveData<LoadState> loadState = new MutableLiveData<>();
        loadState.setValue(new LoadState());

        getBadges().observe(this, new Observer<ArrayList<Badge>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Badge> value) {
                badges = value;
                LoadState loadStateValue = loadState.getValue();
                loadStateValue.badgesLoaded = true;
                loadState.setValue(loadStateValue);
            }
        });

        getIdentityCardInfos().observe(this, new Observer<ArrayList<IdentityCardInfo>>() {
            @Override
            public void onChanged(@Nullable ArrayList<IdentityCardInfo> value) {
                cardInfos = value;
                LoadState loadStateValue = loadState.getValue();
                loadStateValue.cardsLoaded = true;
                loadState.setValue(loadStateValue);
            }
        });

        loadState.observe(this, new Observer<LoadState>() {
            @Override
            public void onChanged(@Nullable LoadState value) {
                // An earlier single arrival does nothing here; the setup waits for both flags.
                if (value.badgesLoaded && value.cardsLoaded) {
                    modeSelectionLoadingBar.setVisibility(View.GONE);

                    // One pending entry per badge, in badge order, which is the order
                    // findPendingMedal offers them.
                    pendingMedals = new ArrayList<>();
                    for (Badge badge : badges) {
                        MedalType type = MedalType.fromMedal(badge.medal);
                        pendingMedals.add(new PendingMedal(type, badge.amount, badge.shownColor, badge));
                    }

                    // Sorted before the courses page is built, so the page opens in the default
                    // order.
                    Collections.sort(cardInfos, CardInfoComparators.byDefault);

                    // Page order matters: sortListByRankStats reads the courses fragment back as
                    // item 0.
                    pagerAdapter.addPage(CoursesFragment.newInstance(cardInfos), translate("courses"));
                    pagerAdapter.addPage(MedalsFragment.newInstance(badges), translate("medals"));
                    pagerAdapter.addPage(HistoryFragment.newInstance(), translate("history"));
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);

                    // Shows the first unshown medal right away, with the same bookkeeping as
                    // onContinueClick; if there is none, the card stays visible.
                    PendingMedal pendingMedal = findPendingMedal(pendingMedals);
                    if (pendingMedal != null) {
                        showMedal(pendingMedal.type, pendingMedal.amount, false);
                        pendingMedal.badge.shownColor = pendingMedal.type.getLevel(pendingMedal.amount);
                        updateBadge(pendingMedal.badge);
                        pendingMedal.shown = true;
                    }
                }
            }
        });
    }

    /**
     * Back leaves the medal panel for the card even when medals remain pending, and from the card
     * it closes the screen. Returning true consumes the key so the default back handling does not
     * also run; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (new_medal_achieving.getVisibility() == View.VISIBLE) {
                showIdentityCard();
            } else {
                closeScreen();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shares an image of the whole card view.
     */
    @OnClick(R.id.share_button)
    public void onShareClick() {
        View view = findViewById(R.id.id_card_master_view);
        shareScreenshot(ScreenshotUtils.takeScreenshot(view));
    }

    /**
     * Looks the title view up on each call rather than binding it.
     */
    public void setTitleText(String title) {
        TextView username = (TextView) findViewById(R.id.title_text);
        username.setText(title);
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TitledPagerAdapter pagerAdapter;

    /**
     * Keeps fragments and titles in two parallel lists, so page i shows the i-th fragment under
     * the i-th title. getItem returns the stored instance rather than a new one, which lets
     * callers read a page's fragment back by position. Pages should be added before the adapter is
     * set on the pager, as onCreate does, since addPage does not notify the pager.
     */
    public class TitledPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TitledPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Click handler that re-sorts the course list by the tapped column. A label and its value text
     * map to the same sort type, and any other view id keeps the default. It does nothing on an
     * empty list, and cardInfos must already be loaded.
     */
    public void sortListByRankStats(View view) {
        if (cardInfos.size() > 0) {
            int sortType = CardInfoComparators.SORT_DEFAULT;
            switch (view.getId())
            {
                case R.id.games_label_text:
                case R.id.games_text:
                    sortType = CardInfoComparators.SORT_GAMES;
                    break;
                case R.id.learnt_words_label_text:
                case R.id.learnt_words_text:
                    sortType = CardInfoComparators.SORT_LEARNT_WORDS;
                    break;
                case R.id.learnt_examples_label_text:
                case R.id.learnt_examples_text:
                    sortType = CardInfoComparators.SORT_LEARNT_EXAMPLES;
                    break;
            }

            Collections.sort(cardInfos, CardInfoComparators.bySortType(sortType));

            // Detach and attach again so the fragment rebuilds its view with the new order
            CoursesFragment courseListFragment = (CoursesFragment) pagerAdapter.getItem(0);
            // The fragment receives the new sort type before it is rebuilt.
            courseListFragment.sortType = sortType;

            fragmentManager.beginTransaction().detach(courseListFragment).attach(courseListFragment).commit();
        }
    }
}
