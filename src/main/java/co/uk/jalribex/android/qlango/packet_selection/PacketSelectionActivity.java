/*
 * Shows the lessons of the chosen course as swipeable cards and lets the user pick a difficulty
 * and start the lesson. onCreate reads course settings from shared preferences and the intent,
 * builds the PacketViewModel and observes its packet lists; each emission fills the pager adapter
 * and, in hard mode, splits the packets into five lists, one per difficulty button. Scrolling the
 * pager sets selectedPageIndex and calls updateDifficultyViews, which shows percentages, clicks a
 * difficulty button and wires the start button. The chosen difficulty is shared through the
 * "_q_selected_difficulty" preference, which the button text, the start confirmation and
 * StartLessonRunnable all read.
 */
package co.uk.jalribex.android.qlango.packet_selection;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.jalribex.android.qlango.AppUtils;
import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.QApplication;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.coolango.CoolangoActivity;
import co.uk.jalribex.android.qlango.database.entity.PacketEntity;
import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;
import co.uk.jalribex.android.qlango.database.entity.UserDailyGamesLimitEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.model.HardPacketsReturn;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;
import co.uk.jalribex.android.qlango.web_service.model.TutorialType;

import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *   Activity that displays all lessons of selected course. User can pick a lesson
 *   and just choose lesson difficulty.
 */

public class PacketSelectionActivity extends BaseActivity {
    // Difficulty button from various views
    Button difficultyButton0, difficultyButton1,difficultyButton2,difficultyButton3,difficultyButton4;
    // refresh buttons for packet difficulties
    ImageButton hardRefreshButton0,hardRefreshButton1,hardRefreshButton2,hardRefreshButton3,hardRefreshButton4;
    // click listeners of the five difficulty buttons, in button order
    private final View.OnClickListener[] difficultyClickListeners = new View.OnClickListener[5];
    // Difficulty views
    @BindView(R.id.include_mode_0) ViewGroup include_mode_0;
    /**
     * The five included difficulty views, in button order. Index 0 to 4 stands for the stored
     * modes 9, 1, 2, 5 and 6, as the click listeners in onCreate write them.
     */
    @BindView(R.id.include_mode_1) ViewGroup include_mode_1;
    @BindView(R.id.include_mode_2) ViewGroup include_mode_2;
    @BindView(R.id.include_mode_3) ViewGroup include_mode_3;
    @BindView(R.id.include_mode_4) ViewGroup include_mode_4;


    @BindView(R.id.lesson_selection_button_text) TextView lesson_selection_button_text;
    @BindView(R.id.lesson_selection_button_text_container) LinearLayout lesson_selection_button_text_container;


    @BindView(R.id.lesson_selection_view_pager) ViewPager lesson_selection_view_pager;
    private PacketPagerAdapter packetAdapter; // one card per lesson
    private int selectedPageIndex = -1; // index of the settled pager page, -1 while between pages



    @BindView(R.id.lesson_selection_suggest_difficulty) CheckBox lesson_selection_suggest_difficulty;
    @BindView(R.id.difficulty_edit_button) ImageButton difficulty_edit_button;
    @BindView(R.id.difficulty_title_text) TextView difficulty_title_text;
    @BindView(R.id.lesson_selection_button) Button lesson_selection_button;



    @BindView(R.id.loading_bar) ProgressBar loading_bar;
    @BindView(R.id.lesson_selection_view_pager_left_arrow) ImageView lesson_selection_view_pager_left_arrow;
    @BindView(R.id.lesson_selection_view_pager_right_arrow) ImageView lesson_selection_view_pager_right_arrow;

    @BindView(R.id.lesson_selection_view_pager_left_button) Button lesson_selection_view_pager_left_button;
    @BindView(R.id.lesson_selection_view_pager_right_button) Button lesson_selection_view_pager_right_button;


    @BindView(R.id.bottom_container_top_part) ConstraintLayout bottom_container_top_part;

    @BindView(R.id.lesson_selection_click_blocker) Button lesson_selection_click_blocker;

    @BindView(R.id.lesson_selection_difficulty_box) FlexboxLayout lesson_selection_difficulty_box;


    /**
     * Number of placeholder cards shown while the view model still returns an empty list; it comes
     * from the intent extra and is 1 when the extra is absent.
     */
    private int expectedPacketCount;

    /**
     * lastHardModeIndex is the button index whose packet list the adapter shows in hard mode. It
     * starts at -1, so the first click of any button always loads that button's list.
     */
    private int themeIconIndex, lastHardModeIndex = -1;
    /**
     * Set from the "_IS_HARD" intent extra; it switches packet loading, button binding and the
     * difficulty display to per-difficulty packet lists.
     */
    private boolean isHardMode = false;


    PacketViewModel viewModel;
    private PacketPageTransformer pageTransformer;
    /**
     * Latest daily games limit from the view model. It stays null until the first emission, and
     * isDailyLimitReached treats null as not reached.
     */
    private UserDailyGamesLimitEntity dailyGamesLimit;


    // hard packet info for each of the five difficulties
    ArrayList<HardPacketsReturn> hardPackets = new ArrayList<>();

    /**
     * Whether the difficulty is suggested automatically from the selected lesson.
     */
    boolean suggestDifficulty = true;


    /**
     * Until this is set, binding a hard difficulty button also selects it.
     */
    boolean initialSelectionDone = false;


    // skip the refresh on the first resume
    private boolean firstResume = true;


    /**
     * In hard mode, packets are distributed by the difficulty they were created for.
     */
    ArrayList<PacketEntity> packetsMode9 = new ArrayList<>();
    /**
     * These lists hold the packets whose modeForHardest is 9, 1, 2, 5 or 6 respectively. They are
     * filled only in hard mode, cleared on each packet emission, and handed to the adapter when
     * the matching button is clicked.
     */
    ArrayList<PacketEntity> packetsMode1 = new ArrayList<>();
    ArrayList<PacketEntity> packetsMode2 = new ArrayList<>();
    ArrayList<PacketEntity> packetsMode5 = new ArrayList<>();
    ArrayList<PacketEntity> packetsMode6 = new ArrayList<>();

    /**
     * previousPackets holds the list from the emission before the latest one and currentPackets
     * holds the latest; both are replaced on each non-empty emission.
     */
    ArrayList<PacketEntity> previousPackets = new ArrayList<>();
    ArrayList<PacketEntity> currentPackets = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While the base activity is redirecting elsewhere, no layout, view model or observer is
        // set up.
        if (redirecting)return;

        setContentView(R.layout.activity_lesson_selection);

        ButterKnife.bind(this);

        // The difficulty box stays hidden until the first non-empty packet list arrives in
        // observePackets.
        lesson_selection_difficulty_box.setVisibility(View.INVISIBLE);

        difficultyButton0 = include_mode_0.findViewById(R.id.difficulty_selection_button);
        difficultyButton1 = include_mode_1.findViewById(R.id.difficulty_selection_button);
        difficultyButton2 = include_mode_2.findViewById(R.id.difficulty_selection_button);
        difficultyButton3 = include_mode_3.findViewById(R.id.difficulty_selection_button);
        difficultyButton4 = include_mode_4.findViewById(R.id.difficulty_selection_button);

        hardRefreshButton0 = include_mode_0.findViewById(R.id.difficulty_hard_refresh_button);
        hardRefreshButton1 = include_mode_1.findViewById(R.id.difficulty_hard_refresh_button);
        hardRefreshButton2 = include_mode_2.findViewById(R.id.difficulty_hard_refresh_button);
        hardRefreshButton3 = include_mode_3.findViewById(R.id.difficulty_hard_refresh_button);
        hardRefreshButton4 = include_mode_4.findViewById(R.id.difficulty_hard_refresh_button);

        ((TextView)include_mode_0.findViewById(R.id.difficulty_id)).setText("1");
        ((TextView)include_mode_1.findViewById(R.id.difficulty_id)).setText("2");
        ((TextView)include_mode_2.findViewById(R.id.difficulty_id)).setText("3");
        ((TextView)include_mode_3.findViewById(R.id.difficulty_id)).setText("4");
        ((TextView)include_mode_4.findViewById(R.id.difficulty_id)).setText("5");

        Intent intent = getIntent();
        // The placeholder count defaults to one card when the caller passes no count.
        expectedPacketCount = intent.getIntExtra("EXPECTED_NUMBER_OF_PACKETS", 1);

        isHardMode = intent.getBooleanExtra("_IS_HARD", false);

        String questionLanguage = prefs.getString("_QUE", "SLO"); // questions language
        String answerLanguage = prefs.getString("_ANS", "ENG");
        String courseTitle = prefs.getString("_TTheme", null);
        String subtopicTitle = prefs.getString("_CTheme",null);
        String groupId = prefs.getString("_GRP", null);
        String topicId = prefs.getString("_CHP", null);

        setHeaderTitle(translate("lesson_selection"));


        difficulty_title_text.setText(translate("mode_selection"));
        lesson_selection_suggest_difficulty.setText(translate("automatic_difficulty_selection"));


        packetAdapter = new PacketPagerAdapter();
        pageTransformer = new PacketPageTransformer(lesson_selection_view_pager, packetAdapter, true,true);

        lesson_selection_view_pager.setAdapter(packetAdapter);
        lesson_selection_view_pager.setPageTransformer(false,pageTransformer);

        setupPagerPadding();

        // index of the theme icon, stored as a string
        themeIconIndex = Integer.valueOf(prefs.getString("_ICON", "0"));

        bottom_container_top_part.setVisibility(View.GONE);


        TextView courseTypeText = findViewById(R.id.course_type_text_from_to);
        TextView courseLevelText = findViewById(R.id.course_type_text_level);

        // groupId and topicId are parsed here, so both preferences must hold integer strings; a
        // missing value is null and Integer.valueOf then throws. The factory gives the view model
        // the user, both languages, both ids, the hard flag, the level and the content type.
        this.viewModel = ViewModelProviders.of(this, new PacketViewModelFactory(((QApplication) getApplication()), QUser.getInstance().getUserId(),
                questionLanguage, answerLanguage, Integer.valueOf(groupId), Integer.valueOf(topicId), isHardMode, prefs.getString("_LANG_LEVEL", "A1"),
                Integer.parseInt(prefs.getString("_CONTENT", "1")))).get(PacketViewModel.class);

        // In hard mode, packets are loaded only after the hard packet info arrives, because
        // observePackets binds each difficulty button with an entry of hardPackets. Otherwise
        // packets are observed straight away.
        if (isHardMode) {
            viewModel.getHardPackets().observe(PacketSelectionActivity.this, new Observer<ArrayList<HardPacketsReturn>>() {
                @Override
                public void onChanged(@Nullable ArrayList<HardPacketsReturn> packetEntities) {
                    // Empty emissions are ignored. A non-empty one lets the next binding pass
                    // select a button again, replaces hardPackets and triggers loading of the
                    // packets.
                    if (packetEntities.size() > 0) {
                        initialSelectionDone = false;
                        hardPackets.clear();
                        hardPackets.addAll(packetEntities);

                        // load the packets once the hard packet info is known
                        viewModel.loadPackets();
                        observePackets();
                    }
                }
            });
        }
        else{

            observePackets();
        }

        // The limit is only cached here; it is read when the start button is pressed and in the
        // limit dialog.
        viewModel.getDailyGamesLimit().observe(this, new Observer<UserDailyGamesLimitEntity>() {
            @Override
            public void onChanged(@Nullable UserDailyGamesLimitEntity userDailyGamesLimitEntity) {
                dailyGamesLimit = userDailyGamesLimitEntity;
            }
        });


        lesson_selection_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // when user swipes viewpager, this decides what button and/or text user can press
                 if(positionOffset > 0.9){
                     // A page counts as settled only when the scroll is within 10% of it. For
                     // example, position 2 with offset 0.95 selects page 3, offset 0.05 selects
                     // page 2, and 0.5 gives -1, which clears the difficulty views.
                     selectedPageIndex = position + 1;
                 }
                 else if(positionOffset < 0.1){
                     selectedPageIndex = position;
                 }
                 else{
                     // between two pages
                     selectedPageIndex = -1;
                 }

                // This runs on every scroll frame, so updateDifficultyViews may click a difficulty
                // button many times per swipe. The lastHardModeIndex checks in the listeners below
                // stop these repeated clicks from rebuilding the pager.
                updateDifficultyViews();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each listener stores its mode under two keys, as an int and as a string, highlights its
        // view and, in hard mode, swaps the pager to its own packet list. The listener is also
        // kept in difficultyClickListeners so that bindDifficultyButton can reattach it after the
        // button was disabled.
        difficultyButton0.setOnClickListener(difficultyClickListeners[0] = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit()
                        .putInt("_q_selected_difficulty", 9)
                        .apply();

                prefs.edit()
                        .putString("_MODE","9")
                        .apply();

                selectDifficultyView(include_mode_0);

                if(isHardMode && lastHardModeIndex != 0){
                    lastHardModeIndex = 0;
                    // Clearing first makes the sizes differ, so updatePackets replaces the whole
                    // list and redraws the pages. Without it, packets would be merged by index
                    // into the cards of the previous difficulty. When the new list is empty, both
                    // sizes are 0 and the card path runs instead.
                    packetAdapter.packets.clear();

                    packetAdapter.updatePackets(packetsMode9);
                }
            }
        });
        difficultyButton1.setOnClickListener(difficultyClickListeners[1] = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit()
                        .putInt("_q_selected_difficulty", 1)
                        .apply();
                prefs.edit()
                        .putString("_MODE","1")
                        .apply();

                selectDifficultyView(include_mode_1);

                if(isHardMode && lastHardModeIndex != 1){
                    lastHardModeIndex = 1;
                    packetAdapter.packets.clear();
                    packetAdapter.updatePackets(packetsMode1);
                }
            }
        });
        difficultyButton2.setOnClickListener(difficultyClickListeners[2] = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit()
                        .putInt("_q_selected_difficulty", 2)
                        .apply();
                prefs.edit()
                        .putString("_MODE","2")
                        .apply();

                selectDifficultyView(include_mode_2);

                if(isHardMode && lastHardModeIndex != 2){
                    lastHardModeIndex = 2;
                    packetAdapter.packets.clear();

                    packetAdapter.updatePackets(packetsMode2);
                }
            }
        });
        difficultyButton3.setOnClickListener(difficultyClickListeners[3] = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button 3 stands for mode 5 and button 4 for mode 6, so from here on the button
                // index and the mode number differ.
                prefs.edit()
                        .putInt("_q_selected_difficulty", 5)
                        .apply();
                prefs.edit()
                        .putString("_MODE","5")
                        .apply();

                selectDifficultyView(include_mode_3);

                if(isHardMode && lastHardModeIndex != 3){
                    lastHardModeIndex = 3;
                    packetAdapter.packets.clear();
                    packetAdapter.updatePackets(packetsMode5);
                }
            }
        });
        difficultyButton4.setOnClickListener(difficultyClickListeners[4] = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit()
                        .putInt("_q_selected_difficulty", 6)
                        .apply();
                prefs.edit()
                        .putString("_MODE","6")
                        .apply();

                selectDifficultyView(include_mode_4);


                if(isHardMode && lastHardModeIndex != 4){
                    lastHardModeIndex = 4;
                    packetAdapter.packets.clear();

                    packetAdapter.updatePackets(packetsMode6);
                }
            }
        });


        lesson_selection_button.setOnTouchListener(AppUtils.buttonTouchListener);


        // Initially select default or last selected difficulty level
        Button defaulButton = difficultyButton0;
        // The saved mode picks the button that the tutorial points at; any value other than 9, 1,
        // 2, 5 or 6 keeps button 0.
        switch (prefs.getInt("_q_selected_difficulty", 9)) {
            case 9:
                defaulButton = difficultyButton0;
                break;
            case 1:
                defaulButton = difficultyButton1;
                break;
            case 2:
                defaulButton = difficultyButton2;
                break;
            case 5:
                defaulButton = difficultyButton3;
                break;
            case 6:
                defaulButton = difficultyButton4;
                break;
        }
        // The difficulty tutorial is shown only outside hard mode.
        if (!isHardMode) {
            String tutAttention = translate("attention");
            String tutReadCarefully = translate("please_read");
            String tutDiffSelection = translate("tut_difficulty_selection");
            TutorialStep step6 = new TutorialStep(true, defaulButton, tutAttention + " " + tutReadCarefully + " " + tutDiffSelection);
            showTutorial(TutorialType.DIFFICULTY_HEXAGON, defaulButton, step6);
        }

        String title = getLevelText();
        courseTypeText.setText(getLanguagePairText(viewModel.questionLanguage, viewModel.answerLanguage));
        courseTypeText.setVisibility(View.VISIBLE);

        courseLevelText.setText(title);
        courseLevelText.setVisibility(View.VISIBLE);


         if(!isHardMode)
         {
             // Outside hard mode, the suggestion switch is restored from the preferences and saved
             // back to them. In hard mode it is forced off and hidden, because the packet's own
             // difficulty is selected instead.
             suggestDifficulty = prefs.getBoolean("_q_suggest_difficulty", true);
             lesson_selection_suggest_difficulty.setChecked(suggestDifficulty);

             lesson_selection_suggest_difficulty.setOnCheckedChangeListener((buttonView, isChecked) -> {
                 prefs.edit()
                         .putBoolean("_q_suggest_difficulty", isChecked)
                         .apply();

                 suggestDifficulty = isChecked;
             });
         }
         else {
             suggestDifficulty = false;
             lesson_selection_suggest_difficulty.setVisibility(View.GONE);
         }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, whose observers already load the data. Later resumes,
        // such as returning from a lesson, reload the view model, rebind every card and refresh
        // the difficulty views.
        if (!firstResume) {
            viewModel.refresh();
            packetAdapter.refreshCards();
            updateDifficultyViews();
        } else {
            firstResume = false;
        }
    }

    public void setHeaderTitle(String title){
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    /**
     * Pager adapter holding one PacketEntity per page, where null entries are placeholder cards.
     * It keeps the holder of each created card by position, so that updatePackets and refreshCards
     * can rebind cards in place instead of recreating pages.
     */
    public class PacketPagerAdapter extends PagerAdapter implements PageWidthProvider{

        private class PacketCardHolder{
            public CardView cardView;
            public AnimatorSet animator;

            public PacketCardHolder(CardView cardView, AnimatorSet animator) {
                this.cardView = cardView;
                this.animator = animator;
            }
        }

        // actual pages, with a card as a content
        private PacketCardHolder [] cardHolders;
        /**
         * Taken from the elevation of the first card created and returned by getPageWidth; it is 0
         * until then.
         */
        private float pageWidth;
        /**
         * Shared with the activity, which reads the selected packet by page index and clears this
         * list before a hard mode swap.
         */
        private List<PacketEntity> packets = new ArrayList<PacketEntity>();

        /**
         * Fills one card from a packet, or blanks it for a null placeholder. Binding can repeat on
         * the same holder, so the previous animation is stopped and replaced, and the stars and
         * progress are reset before new values are shown.
         */
        private void bindPacketCard(PacketEntity packetEntity, PacketCardHolder packetCardHolder){

            final FrameLayout cardLayout = packetCardHolder.cardView;

            ImageView _ICONV =(ImageView) cardLayout.findViewById(R.id.lesson_selection_icon);
            TextView cardTheme = (TextView) cardLayout.findViewById(R.id.lesson_selection_text_theme);
            TextView cardSubtheme = (TextView) cardLayout.findViewById(R.id.lesson_selection_text_subtheme);
            TextView cardLessonNumText =  cardLayout.findViewById(R.id.lesson_selection_text_lesson_num);
            TextView cardLessonPhrases =  cardLayout.findViewById(R.id.lesson_selection_text_lesson_phrases);
            TextView cardQuestionNumValues =  cardLayout.findViewById(R.id.lesson_selection_text_question_num);
            TextView cardRepetitions =  cardLayout.findViewById(R.id.lesson_selection_text_times_completed_num);


            ImageView cardStar1 =  (ImageView) cardLayout.findViewById(R.id.lesson_selection_star1);
            ImageView cardStar2 =  (ImageView) cardLayout.findViewById(R.id.lesson_selection_star2);
            ImageView cardStar3 =  (ImageView) cardLayout.findViewById(R.id.lesson_selection_star3);
            ImageView cardStar4 =  (ImageView) cardLayout.findViewById(R.id.lesson_selection_star4);
            ImageView cardStar5 =  (ImageView) cardLayout.findViewById(R.id.lesson_selection_star5);

           ProgressBar progressBar = (ProgressBar) cardLayout.findViewById(R.id.lesson_selection_progress_bar);
           TextView progressBarPercentage = (TextView) cardLayout.findViewById(R.id.lesson_selection_text_progress_bar);


            // end and cancel stop the previous star animation. A fresh set is needed because
            // playSequentially below adds the star animators to the set it is called on.
            packetCardHolder.animator.end();
            packetCardHolder.animator.cancel();

            packetCardHolder.animator =  new AnimatorSet();
            // reset
            progressBar.clearAnimation();
            cardStar1.setAlpha(0f);
            cardStar2.setAlpha(0f);
            cardStar3.setAlpha(0f);
            cardStar4.setAlpha(0f);
            cardStar5.setAlpha(0f);
            progressBar.setProgress(0);

            // initialization of strings
            cardSubtheme.setText(prefs.getString("_CTheme", null));
            _ICONV.setImageDrawable(getThemeIcon(themeIconIndex).drawable);

            cardTheme.setText(prefs.getString("_TTheme", null));


            // Placeholders get empty texts and zero progress but keep the course title, the
            // subtitle and the icon set above.
            if(packetEntity == null){
                cardLessonNumText.setText("");
                cardLessonPhrases.setText("");
                cardQuestionNumValues.setText("");
                cardRepetitions.setText("");
                progressBarPercentage.setText("");
                progressBar.setProgress(0);

            }else{
                // The lesson number is shown as the packet's order over the number of cards, for
                // example "3/12".
                cardLessonNumText.setText(translate("lesson") + " " + packetEntity.packetOrder + "/" + packets.size());
                cardLessonPhrases.setText(packetEntity.phrasesPreview);

                // Trimming needs the measured text layout, so it waits for the next layout pass.
                // The listener removes itself, so it runs once per binding.
                cardLessonPhrases.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        cardLessonPhrases.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        try {
                            Layout layout = cardLessonPhrases.getLayout();

                            if (layout != null) {
                                // Example: if the first three lines end at character 60 and the
                                // preview has 90 characters, the text is cut to 60 characters and
                                // then to its last comma, so no phrase is shown in part. With no
                                // comma in those 60 characters, or if anything here fails, the
                                // full text stays.
                                int maxEnd = layout.getLineEnd(2); //index of end of 3rd line
                                String str = packetEntity.phrasesPreview;

                                if (str.length() > maxEnd) {
                                str = packetEntity.phrasesPreview.substring(0, maxEnd);

                                // cut the preview at the last whole phrase
                                if (str.contains(",")) {

                                    str = str.substring(0, str.lastIndexOf(','));

                                    cardLessonPhrases.setText(str);
                                }
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                });


                cardQuestionNumValues.setText(String.valueOf(packetEntity.numberOfQuestions));
                cardRepetitions.setText(String.valueOf(packetEntity.repetitions));

                int percentage = packetEntity.getPercentage();
                progressBarPercentage.setText(percentage + "%");

                // The bar animates from 0 to the percentage over two seconds while the stars fade
                // in one by one, 500 ms each.
                ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, percentage).setDuration(2000);
                progressAnimator.setInterpolator(new DecelerateInterpolator());

                // stars fade in one after another
                List<Animator> animators = null;
                AnimatorSet starAnimators = new AnimatorSet();

                animators = new ArrayList<>();

                // These are the thresholds for stars one to five. For example, 85% passes 50, 65
                // and 80, so three stars appear; a value under 50 adds no star and the set plays
                // nothing.
                int[] perc = new int[]{50, 65, 80, 90, 95};
                if (percentage >= perc[0]) {
                    animators.add(ObjectAnimator.ofFloat(cardStar1, "alpha", 0f, 1f).setDuration(500));

                    if (percentage >= perc[1]) {
                        animators.add(ObjectAnimator.ofFloat(cardStar2, "alpha", 0f, 1f).setDuration(500));

                        if (percentage >= perc[2]) {
                            animators.add(ObjectAnimator.ofFloat(cardStar3, "alpha", 0f, 1f).setDuration(500));

                            if (percentage >= perc[3]) {
                                animators.add(ObjectAnimator.ofFloat(cardStar4, "alpha", 0f, 1f).setDuration(500));

                                if (percentage >= perc[4]) {
                                    animators.add(ObjectAnimator.ofFloat(cardStar5, "alpha", 0f, 1f).setDuration(500));
                                }
                            }
                        }
                    }
                }

                if (animators != null) {
                    for (Animator anim : animators) {
                        anim.setInterpolator(new DecelerateInterpolator());
                    }
                }

                packetCardHolder.animator.playSequentially(animators);

                packetCardHolder.animator.start();
                progressAnimator.start();


                // Colour codes 0, 3, 4 and 5 pick the bar drawable. Any other code keeps the
                // drawable the bar already had, which may come from an earlier binding of the same
                // card.
                int colorId = packetEntity.getColor();

                switch (colorId) {
                    case 0:
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_gray));
                        break;
                    case 3:
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_red));
                        break;
                    case 4:
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_dark_blue));
                        break;
                    case 5:
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.lesson_selection_progress_bar_green));
                        break;
                }
            }
        }

        @Override
        public float getPageWidth(){
            return pageWidth;
        }


        /**
         * Update data for the shown packets. When the structure is unchanged, cards whose data changed are rebound
         * without recreating the views.
         * @param updatedPackets - new packet list
         */
        public synchronized boolean updatePackets(ArrayList<PacketEntity> updatedPackets){
            // if we have placeholders, just clear if completely, don't bother with updating
            if(updatedPackets.size() != packets.size() || packets.size() > 0 && packets.get(0) == null ||
            updatedPackets.size() > 0 && updatedPackets.get(0) == null){
                // just clear all, wrong structure
                packets.clear();
                // The list is replaced outright when the sizes differ or either list holds
                // placeholders, for example 5 placeholders followed by 12 loaded packets, or any
                // list after a hard mode clear.
                packets.addAll(updatedPackets);

                notifyDataSetChanged();

                // false tells the caller that all pages are rebuilt; true means that cards were
                // updated in place.
                return false;
            }

            // In-place updates need a holder for every packet. The entities already in the list
            // are updated from the new ones by index, so the list keeps its own objects, and only
            // cards whose entity reports a change are rebound.
            if(cardHolders != null && packets.size() == cardHolders.length){

                for (int i = 0; i < packets.size(); i++) {
                    // update each individual card without clearing everything
                    PacketEntity packetEntity = packets.get(i);

                    if (packetEntity.updatePacketEntityData(updatedPackets.get(i))) {

                        PacketCardHolder packetCardHolder = cardHolders[i];

                        if (packetCardHolder != null) {

                            // A holder without a card view, or a missing holder, falls back to
                            // full replacement of the list.
                            if(packetCardHolder.cardView == null) {
                                // just clear all, wrong structure
                                packets.clear();
                                packets.addAll(updatedPackets);

                                notifyDataSetChanged();

                                return false;
                            }
                            else bindPacketCard(packetEntity, packetCardHolder);
                        }else{
                            // just clear all, wrong structure
                            packets.clear();
                            packets.addAll(updatedPackets);

                            notifyDataSetChanged();

                            return false;
                        }
                    }
                }

                return true;
            }else{
                // cards do not match the packets
                notifyDataSetChanged();

                return false;
            }
        }


        /**
         * Rebinds every card from its current packet, which restarts the progress and star
         * animations. When holders are missing, the counts differ or there are no cards, it asks
         * the pager to recreate all pages instead and returns false.
         */
        public boolean refreshCards(){
            if (cardHolders != null && packets.size() == cardHolders.length && cardHolders.length != 0) {
                for (int i = 0; i < packets.size(); i++) {
                    PacketCardHolder packetCardHolder = cardHolders[i];

                    if (packetCardHolder != null) {

                        if(packetCardHolder.cardView == null) {
                            notifyDataSetChanged();

                            return false;
                        }
                        else {
                            bindPacketCard(packets.get(i), packetCardHolder);
                        }
                    }
                    else{
                        notifyDataSetChanged();

                        return false;
                    }
                }

                return true;
            }else{
                notifyDataSetChanged();

                return false;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, and
         * instantiateItem refills cardHolders as they are made.
         */
        @Override
        public int getItemPosition(Object object) {
            // This is used to allow redrawing mechanism to work properly
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return packets.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Inflates a card page, binds it and stores its holder at its position. When the packet
         * count has changed, the holder array is replaced, so the holders of pages made for the
         * old list are dropped.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            //prepare
            if(cardHolders == null || cardHolders.length != packets.size()) cardHolders = new PacketCardHolder[packets.size()];

            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View page = inflater.inflate(R.layout.packet_selection_box, container, false);
            container.addView(page);

            CardView cardCommonView = page.findViewById(R.id.packet_card_view);

            PacketCardHolder packetCardHolder = new PacketCardHolder(cardCommonView, new AnimatorSet());

            bindPacketCard(packets.get(position), packetCardHolder);


            // set background color based on theme chosen color
            ColorDrawable colorDrawable = ((ColorDrawable) ((LinearLayout) page.findViewById(R.id.lesson_selection_box_top)).getBackground());
            colorDrawable.setColor(getThemeIcon(themeIconIndex).color);


            // pageWidth is set once, from the first card's elevation; each card's maximum
            // elevation is then eight times that value.
            if(pageWidth == 0f) pageWidth = cardCommonView.getCardElevation();
            cardCommonView.setMaxCardElevation(8 * pageWidth);

            cardHolders[position] = packetCardHolder;
            page.setTag("CUSTOM_TAG_FOR_CARD_VIEWS_POSITION_" + position);

            return page;
        }
    }

    /**
     * Requires dailyGamesLimit to have arrived; with null it throws.
     */
    public int getGamesLimitToday(){
        return dailyGamesLimit.gamesLimitToday;
    }

    /**
     * Time left until the limit resets: the seconds stored at the last refresh, converted to ms,
     * minus the time since that refresh. For example, 3600 s stored and 600,000 ms elapsed give
     * 3,000,000 ms. The result goes negative once the reset time has passed.
     */
    public long getMillisToNextLimitReset(){
        long msSinceLastUpdate = Calendar.getInstance().getTimeInMillis() - dailyGamesLimit.timeOfDataRefresh;
        long msDifference = dailyGamesLimit.secondsToNextLimitResetAtTimeOfDataRefresh * 1000 - msSinceLastUpdate;

        return msDifference;
    }

    public boolean isDailyLimitReached(){
        // When hasUnlimitedAccess() or the developer flag is true, the limit never applies.
        if(hasUnlimitedAccess() || QUser.getInstance().isDeveloper()) return false;
        // All three conditions must hold: the free games are used up, today's games have reached
        // the limit, and the reset is more than 2 minutes (120,000 ms) away. A null limit means
        // the limit is not reached. The analytics event is logged on each positive check.
        if(dailyGamesLimit != null && dailyGamesLimit.allGamesPlayed >= dailyGamesLimit.freeGamesBeforeLimitStarts && dailyGamesLimit.gamesPlayedToday >= dailyGamesLimit.gamesLimitToday && getMillisToNextLimitReset() > 2 * 60 * 1000){
            AppUtils.Analytics.logEvent("q_daily_games_limit_reached", (Bundle) null);
            return true;
        }
        return false;
    }

    /**
     * The text variant depends on whether the user is logged in; both variants get the same two
     * placeholders filled.
     */
    private void showDailyLimitDialog(){
        String text = QUser.isLoggedIn() ? translate("reached_daily_text_no_raffle", "You already reached your limit of #1 games per day. You can come back in #2 or subscribe for unlimited games."): translate("reached_daily_limit", "You already reached your limit of #1 games per day. You can come back in #2 or subscribe to play more.");
        // #1 becomes today's limit and #2 the time until reset as h:mm:ss. For example, 3,725,000
        // ms gives 1 h, the remaining 125,000 ms gives 2 min and the last 5,000 ms gives 5 s,
        // shown as "1:02:05". Negative parts are clamped to 0.
        text = text.replace("#1", getGamesLimitToday() + "");
        long millis = getMillisToNextLimitReset();
        int hours = (int) (millis / 3600000l);
        millis -= hours * 3600000;
        int min = (int) (millis / 60000l);
        millis -= min * 60000;
        int sec = (int) (millis / 1000l);
        if(hours < 0)hours = 0;
        if(min < 0)min = 0;
        if(sec < 0)sec = 0;
        String timeText = hours + "";
        timeText += ":";
        if(min < 10)timeText += "0";
        timeText += min;
        timeText += ":";
        if(sec < 10)timeText += "0";
        timeText += sec;
        text = text.replace("#2", timeText);

        showSubscriptionPopup(true, text, SubscriptionEventSource.DAILY_LIMIT_POPUP);
    }

    /**
     * Observes the packet list and drives the pager and the difficulty buttons from each emission.
     * An empty list becomes expectedPacketCount placeholders, which only non-hard mode shows. A
     * non-empty list reveals the difficulty box and, in hard mode, is split by modeForHardest.
     */
    private void observePackets(){

        viewModel.getPackets().observe(this, packetEntities -> {
            // The loading indicators are hidden on every emission, even an empty one.
            loading_bar.setVisibility(View.GONE);
            lesson_selection_click_blocker.setVisibility(View.GONE);
            // fill list and start creating dummy views with content that can be updated later
            ArrayList<PacketEntity> packetBoxList = new ArrayList<PacketEntity>();



            // Example: with 4 expected packets and no data, four null cards are shown. Once real
            // packets arrive, updatePackets replaces them as a whole, because placeholders force a
            // full reset.
            if (packetEntities.size() == 0) {
                // no data yet, show placeholders
                for (int i = 0; i < expectedPacketCount; i++) {
                    packetBoxList.add(null);
                }
            } else {
                lesson_selection_difficulty_box.setVisibility(View.VISIBLE);


                // keep the previous list and store the new one
                previousPackets.clear();
                previousPackets.addAll(currentPackets);

                currentPackets.clear();
                currentPackets.addAll(packetEntities);


                onPacketsLoaded();

                packetBoxList.addAll(packetEntities);




                // In hard mode the adapter never gets packetBoxList; it gets the list of one
                // difficulty instead.
                if(isHardMode){
                    packetsMode9.clear();
                    packetsMode1.clear();
                    packetsMode2.clear();
                    packetsMode5.clear();
                    packetsMode6.clear();

                    for(PacketEntity packetEntity: packetEntities){
                        switch(packetEntity.modeForHardest){
                            default:
                                // other modes are ignored
                                break;

                            case  9:
                                packetsMode9.add(packetEntity);
                                break;
                            case 1:
                                packetsMode1.add(packetEntity);
                                break;
                            case 2:
                                packetsMode2.add(packetEntity);
                                break;
                            case 5:
                                packetsMode5.add(packetEntity);
                                break;
                            case 6:

                                packetsMode6.add(packetEntity);
                                break;
                        }
                    }

                    // Buttons are bound in order 0 to 4, which requires hardPackets to hold at
                    // least five entries in that order. While initialSelectionDone is false, each
                    // non-empty button clicks itself, so the last non-empty one wins and its mode
                    // is the one saved in the preferences.
                    bindDifficultyButton(difficultyButton0, include_mode_0, packetsMode9, hardPackets.get(0));
                    bindDifficultyButton(difficultyButton1, include_mode_1, packetsMode1, hardPackets.get(1));
                    bindDifficultyButton(difficultyButton2, include_mode_2, packetsMode2, hardPackets.get(2));
                    bindDifficultyButton(difficultyButton3, include_mode_3, packetsMode5, hardPackets.get(3));
                    bindDifficultyButton(difficultyButton4, include_mode_4, packetsMode6, hardPackets.get(4));



                    // After such a pass, prefsMode is the mode of the last non-empty button. For
                    // example, with only modes 9 and 1 filled, button 0 and then button 1 click,
                    // and packetsMode1 is shown. An unknown saved mode leaves the adapter
                    // unchanged.
                    int prefsMode = prefs.getInt("_q_selected_difficulty", 9);

                    switch (prefsMode) {
                        case 9: packetAdapter.updatePackets(packetsMode9); break;
                        case 1: packetAdapter.updatePackets(packetsMode1); break;
                        case 2:  packetAdapter.updatePackets(packetsMode2); break;
                        case 5:  packetAdapter.updatePackets(packetsMode5); break;
                        case 6:  packetAdapter.updatePackets(packetsMode6); break;
                    }


                    // Later packet emissions keep the user's choice instead of reselecting, until
                    // the hard packet observer resets this flag.
                    initialSelectionDone = true;

                    // take the packets of the hardest difficulty that has any, to update the theme totals
                    ArrayList<PacketEntity> targetPacketList = new ArrayList<>();

                    // The checks run through modes 6, 5, 2, 1 and then 9. For example, with modes
                    // 1 and 5 filled, packetsMode5 is used.
                    if(packetsMode6.size() > 0)targetPacketList = packetsMode6;
                    else if(packetsMode5.size() > 0)targetPacketList = packetsMode5;
                    else if(packetsMode2.size() > 0)targetPacketList = packetsMode2;
                    else if(packetsMode1.size() > 0)targetPacketList = packetsMode1;
                    else if(packetsMode9.size() > 0)targetPacketList = packetsMode9;

                    if(targetPacketList.size() > 0){
                        // A copy is taken because the background task reads it while a later
                        // emission on the main thread may clear the mode lists.
                        final ArrayList<PacketEntity> worstPackets = new ArrayList<>(targetPacketList);

                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the main thread. It looks up the theme by user,
                                // languages, level, content type, group and topic, then stores the
                                // chosen list's packet count and summed question count. For
                                // example, three packets of 10, 12 and 8 questions give 3 packets
                                // and 30 questions.
                                ThemeEntity themeEntity = ((QApplication) getApplication()).getThemeRepository().findTheme(QUser.getInstance().getUserIdAsInt(),
                                        viewModel.questionLanguage, viewModel.answerLanguage, prefs.getString("_LANG_LEVEL", "A1"), Integer.valueOf(prefs.getString("_CONTENT", "1")), viewModel.groupId, viewModel.topicId);

                                if (themeEntity != null) {

                                    themeEntity.numberOfPackets = worstPackets.size();
                                    int questionCount = 0;
                                    for (PacketEntity packet : worstPackets) {
                                        questionCount += packet.numberOfQuestions;
                                    }
                                    themeEntity.numberOfQuestions = questionCount;
                                    ((QApplication) getApplication()).getThemeRepository().update(themeEntity);
                                }
                            }
                        });



                    }
                }
            }

            // Outside hard mode the adapter takes the whole list, placeholders included.
            if(!isHardMode){
                packetAdapter.updatePackets(packetBoxList);
            }
            // The difficulty views are refreshed after each emission, for whichever page is
            // currently settled.
            updateDifficultyViews();
        });
    }

    // called after a new packet list was stored; does nothing here
    public void onPacketsLoaded(){

    }

    /**
     * Refreshes the five difficulty views, the pager arrows and the start button for the packet on
     * the settled page. It also selects a difficulty by calling a button's click handler, which
     * writes the mode preference and, in hard mode, may swap the pager's list.
     */
    private void updateDifficultyViews(){
        TextView maxPercentD0 = include_mode_0.findViewById(R.id.subtheme_name);
        TextView maxPercentD1 = include_mode_1.findViewById(R.id.subtheme_name);
        TextView maxPercentD2 = include_mode_2.findViewById(R.id.subtheme_name);
        TextView maxPercentD3 = include_mode_3.findViewById(R.id.subtheme_name);
        TextView maxPercentD4 = include_mode_4.findViewById(R.id.subtheme_name);

        ProgressBar pbD0 = include_mode_0.findViewById(R.id.subtheme_progress_bar);
        ProgressBar pbD1 = include_mode_1.findViewById(R.id.subtheme_progress_bar);
        ProgressBar pbD2 = include_mode_2.findViewById(R.id.subtheme_progress_bar);
        ProgressBar pbD3 = include_mode_3.findViewById(R.id.subtheme_progress_bar);
        ProgressBar pbD4 = include_mode_4.findViewById(R.id.subtheme_progress_bar);


        // With no settled page, or an index past the end of the list, all percentages, arrows and
        // button texts are cleared and the start and arrow listeners are removed, so nothing can
        // be started.
        if (packetAdapter.packets.size() <= selectedPageIndex || selectedPageIndex == -1) {
            maxPercentD0.setText("");
            maxPercentD1.setText("");
            maxPercentD2.setText("");
            maxPercentD3.setText("");
            maxPercentD4.setText("");

            pbD0.setProgress(0);
            pbD1.setProgress(0);
            pbD2.setProgress(0);
            pbD3.setProgress(0);
            pbD4.setProgress(0);

            lesson_selection_view_pager_left_arrow.setVisibility(View.GONE);
            lesson_selection_view_pager_right_arrow.setVisibility(View.GONE);

            lesson_selection_view_pager_right_button.setVisibility(View.GONE);
            lesson_selection_view_pager_left_button.setVisibility(View.GONE);

            lesson_selection_view_pager_right_button.setOnClickListener(null);
            lesson_selection_view_pager_left_button.setOnClickListener(null);

            lesson_selection_button.setOnClickListener(null);

            lesson_selection_button_text.setText("");
            lesson_selection_button.setText("");

            lesson_selection_button_text_container.setVisibility(View.GONE);

            resetDifficultyViews();
            return;
        }

        final PacketEntity selectedPacket = packetAdapter.packets.get(selectedPageIndex);
        // A placeholder page returns early and leaves the views as they were.
        if (selectedPacket == null) {
            return;
        }


        // The arrows follow the page position: a single page shows none, the first page only the
        // right one, the last page only the left one, and any middle page both.
        if (packetAdapter.packets.size() == 1) {
            lesson_selection_view_pager_left_arrow.setVisibility(View.GONE);

            lesson_selection_view_pager_left_button.setVisibility(View.GONE);
            lesson_selection_view_pager_left_button.setOnClickListener(null);

            lesson_selection_view_pager_right_arrow.setVisibility(View.GONE);

            lesson_selection_view_pager_right_button.setVisibility(View.GONE);
            lesson_selection_view_pager_right_button.setOnClickListener(null);
        } else {
            if (selectedPageIndex == 0) {
                lesson_selection_view_pager_left_arrow.setVisibility(View.GONE);

                lesson_selection_view_pager_left_button.setVisibility(View.GONE);
                lesson_selection_view_pager_left_button.setOnClickListener(null);

                lesson_selection_view_pager_right_arrow.setVisibility(View.VISIBLE);
                lesson_selection_view_pager_right_button.setVisibility(View.VISIBLE);
                lesson_selection_view_pager_right_button.setOnClickListener(v -> {
                    lesson_selection_view_pager.arrowScroll(ViewPager.FOCUS_RIGHT);
                });
            } else if (selectedPageIndex + 1 == packetAdapter.packets.size()) {
                lesson_selection_view_pager_right_arrow.setVisibility(View.GONE);

                lesson_selection_view_pager_right_button.setVisibility(View.GONE);
                lesson_selection_view_pager_right_button.setOnClickListener(null);

                lesson_selection_view_pager_left_arrow.setVisibility(View.VISIBLE);
                lesson_selection_view_pager_left_button.setVisibility(View.VISIBLE);
                lesson_selection_view_pager_left_button.setOnClickListener(v -> {
                    lesson_selection_view_pager.arrowScroll(ViewPager.FOCUS_LEFT);
                });
            } else {
                lesson_selection_view_pager_right_arrow.setVisibility(View.VISIBLE);

                lesson_selection_view_pager_right_button.setVisibility(View.VISIBLE);
                lesson_selection_view_pager_right_button.setOnClickListener(v -> {
                    lesson_selection_view_pager.arrowScroll(ViewPager.FOCUS_RIGHT);
                });

                lesson_selection_view_pager_left_arrow.setVisibility(View.VISIBLE);

                lesson_selection_view_pager_left_button.setVisibility(View.VISIBLE);
                lesson_selection_view_pager_left_button.setOnClickListener(v -> {
                    lesson_selection_view_pager.arrowScroll(ViewPager.FOCUS_LEFT);
                });
            }
        }


        // A packet with a positive modeForHardest is a hard packet. Each difficulty first shows
        // the integer average over its own list; then the packet's own difficulty is clicked and
        // shows the packet's value instead. Progress is the percentage times five.
        if (selectedPacket.modeForHardest > 0) {
            // hard mode percentages are averaged over the packets of each difficulty
            maxPercentD0.setText(averagePercentage(packetsMode9, 0) + "%");
            maxPercentD1.setText(averagePercentage(packetsMode1, 1) + "%");
            maxPercentD2.setText(averagePercentage(packetsMode2, 2) + "%");
            maxPercentD3.setText(averagePercentage(packetsMode5, 3) + "%");
            maxPercentD4.setText(averagePercentage(packetsMode6, 4) + "%");

            pbD0.setProgress(averagePercentage(packetsMode9, 0) * 5);
            pbD1.setProgress(averagePercentage(packetsMode1, 1) * 5);
            pbD2.setProgress(averagePercentage(packetsMode2, 2) * 5);
            pbD3.setProgress(averagePercentage(packetsMode5, 3) * 5);
            pbD4.setProgress(averagePercentage(packetsMode6, 4) * 5);

            // select the difficulty the packet was created for
            switch (selectedPacket.modeForHardest) {
                case 9:
                    difficultyButton0.callOnClick();
                    maxPercentD0.setText(selectedPacket.getPercentageForMode(0) + "%");
                    pbD0.setProgress(selectedPacket.getPercentageForMode(0) * 5);
                    break;
                case 1:
                    difficultyButton1.callOnClick();
                    maxPercentD1.setText(selectedPacket.getPercentageForMode(1) + "%");
                    pbD1.setProgress(selectedPacket.getPercentageForMode(1) * 5);
                    break;
                case 2:
                    difficultyButton2.callOnClick();
                    maxPercentD2.setText(selectedPacket.getPercentageForMode(2) + "%");
                    pbD2.setProgress(selectedPacket.getPercentageForMode(2) * 5);
                    break;
                case 5:
                    difficultyButton3.callOnClick();
                    maxPercentD3.setText(selectedPacket.getPercentageForMode(3) + "%");
                    pbD3.setProgress(selectedPacket.getPercentageForMode(3) * 5);
                    break;
                case 6:
                    difficultyButton4.callOnClick();
                    maxPercentD4.setText(selectedPacket.getPercentageForMode(4) + "%");
                    pbD4.setProgress(selectedPacket.getPercentageForMode(4) * 5);
                    break;
            }
        } else {

            // select the suggested or the last selected difficulty
            if (suggestDifficulty) {
                // getNextSuggestedDifficulty values 1 to 5 map to buttons 0 to 4; any other value
                // clicks nothing, so the previous selection stays.
                switch (selectedPacket.getNextSuggestedDifficulty()) {
                    case 1:
                        difficultyButton0.callOnClick();
                        break;
                    case 2:
                        difficultyButton1.callOnClick();
                        break;
                    case 3:
                        difficultyButton2.callOnClick();
                        break;
                    case 4:
                        difficultyButton3.callOnClick();
                        break;
                    case 5:
                        difficultyButton4.callOnClick();
                        break;
                }
            } else {
                // Without suggestion, the saved mode is clicked again, which rewrites the same
                // preference and refreshes the highlight.
                switch (prefs.getInt("_q_selected_difficulty", 9)) {
                    case 9:
                        difficultyButton0.callOnClick();
                        break;
                    case 1:
                        difficultyButton1.callOnClick();
                        break;
                    case 2:
                        difficultyButton2.callOnClick();
                        break;
                    case 5:
                        difficultyButton3.callOnClick();
                        break;
                    case 6:
                        difficultyButton4.callOnClick();
                        break;
                }
            }

            // The five percentages are indexed 0 to 4 by button, not by mode number.
            maxPercentD0.setText(selectedPacket.getPercentageForMode(0) + "%");
            maxPercentD1.setText(selectedPacket.getPercentageForMode(1) + "%");
            maxPercentD2.setText(selectedPacket.getPercentageForMode(2) + "%");
            maxPercentD3.setText(selectedPacket.getPercentageForMode(3) + "%");
            maxPercentD4.setText(selectedPacket.getPercentageForMode(4) + "%");

            pbD0.setProgress(selectedPacket.getPercentageForMode(0) * 5);
            pbD1.setProgress(selectedPacket.getPercentageForMode(1) * 5);
            pbD2.setProgress(selectedPacket.getPercentageForMode(2) * 5);
            pbD3.setProgress(selectedPacket.getPercentageForMode(3) * 5);
            pbD4.setProgress(selectedPacket.getPercentageForMode(4) * 5);
        }


        // The text is updated after the click above has saved the difficulty that the label
        // depends on.
        updateLessonButtonText();

        // The listener captures this packet, so it stays tied to the page it was set for until the
        // next update. The button is disabled before starting to block a second tap;
        // StartLessonRunnable or the cancel path of the repeat warning enables it again.
        lesson_selection_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isDailyLimitReached()){
                    lesson_selection_button.setEnabled(false);
                    startLessonWithConfirm(selectedPacket, lesson_selection_button, lesson_selection_button_text_container);
                }
                else{
                    showDailyLimitDialog();
                }
            }
        });
    }

    /**
     * Chooses the start button label from the selected packet's percentage at the saved difficulty
     * and from its colour code. 0% or colour 0 gives start, colour 3 gives repeat, and colour 4 or
     * 5 gives improve, or done at 80% and above. For example, colour 5 at 85% shows done and
     * colour 5 at 60% shows improve. Other colour codes keep start.
     */
    private void updateLessonButtonText(){
        PacketEntity selectedPacket = null;

        // Does nothing while the settled page is not a loaded packet.
        if(selectedPageIndex != -1 && packetAdapter.packets.size() > selectedPageIndex)selectedPacket = packetAdapter.packets.get(selectedPageIndex);
        if(selectedPacket == null){
            return;
        }

        String buttonText = translate("lesson_start");

        if (selectedPacket.getPercentageForMode(selectedPacket.getModeArrayIdFromRealModeNumber(prefs.getInt("_q_selected_difficulty", 9))) <= 0) {
            buttonText = translate("lesson_start");
        } else {
            switch (selectedPacket.getColor()) {
                case 0:
                    buttonText = translate("lesson_start");
                    break;
                case 3:
                    buttonText = translate("lesson_repeat");
                    break;
                case 4:
                case 5:
                    buttonText = translate("lesson_improve_result");

                    if (selectedPacket.getPercentageForMode(selectedPacket.getModeArrayIdFromRealModeNumber(prefs.getInt("_q_selected_difficulty", 9))) >= 80) {
                        buttonText = translate("done");
                    }
                    break;
            }
        }

        int packetColor = selectedPacket.getColor();

        Date date = selectedPacket.getDateOfNextPossibleRepetition();
        Calendar calendar = Calendar.getInstance();

        int comparison = date.getTime() < calendar.getTimeInMillis() ? -1 : date.getTime() == calendar.getTimeInMillis() ? 0 : 1;

        lesson_selection_button_text_container.setVisibility(View.GONE);


        lesson_selection_button.setText(buttonText);
    }

    /**
     * Integer mean of one difficulty index over a list; for example, 40, 60 and 71 give 171 / 3 =
     * 57. The sum check also returns 0 for an empty list before any division.
     */
    private int averagePercentage(ArrayList<PacketEntity> packets, int mode){
        int sum = 0;

        for(PacketEntity packetEntity: packets){
            sum += packetEntity.getPercentageForMode(mode);
        }
        return sum > 0 ? sum / packets.size() : 0;
    }


    /**
     * Shows a loading label on the start button and hides the text container while the lesson
     * activity starts.
     */
    private void showLoadingButton(Button button, LinearLayout header) {
        button.setVisibility(View.VISIBLE);
        header.setVisibility(View.GONE);

        button.setText(translate("loading_button"));
    }

    /**
     * Returns all five views to the unselected look: scaled to 80%, background hidden, arrow
     * invisible but still taking space, and the light icon.
     */
    private void resetDifficultyViews(){
        include_mode_0.setScaleY(0.8f);
        include_mode_1.setScaleY(0.8f);
        include_mode_2.setScaleY(0.8f);
        include_mode_3.setScaleY(0.8f);
        include_mode_4.setScaleY(0.8f);

        include_mode_0.setScaleX(0.8f);
        include_mode_1.setScaleX(0.8f);
        include_mode_2.setScaleX(0.8f);
        include_mode_3.setScaleX(0.8f);
        include_mode_4.setScaleX(0.8f);

        include_mode_0.findViewById(R.id.difficulty_selected_background).setVisibility(View.GONE);
        include_mode_1.findViewById(R.id.difficulty_selected_background).setVisibility(View.GONE);
        include_mode_2.findViewById(R.id.difficulty_selected_background).setVisibility(View.GONE);
        include_mode_3.findViewById(R.id.difficulty_selected_background).setVisibility(View.GONE);
        include_mode_4.findViewById(R.id.difficulty_selected_background).setVisibility(View.GONE);

        include_mode_0.findViewById(R.id.difficulty_selected_arrow).setVisibility(View.INVISIBLE);
        include_mode_1.findViewById(R.id.difficulty_selected_arrow).setVisibility(View.INVISIBLE);
        include_mode_2.findViewById(R.id.difficulty_selected_arrow).setVisibility(View.INVISIBLE);
        include_mode_3.findViewById(R.id.difficulty_selected_arrow).setVisibility(View.INVISIBLE);
        include_mode_4.findViewById(R.id.difficulty_selected_arrow).setVisibility(View.INVISIBLE);


        ((ImageView) include_mode_0.findViewById(R.id.subtheme_icon)).setImageDrawable(getDrawable(R.drawable.ik_empty_blue_light));
        ((ImageView) include_mode_1.findViewById(R.id.subtheme_icon)).setImageDrawable(getDrawable(R.drawable.ik_empty_blue_light));
        ((ImageView) include_mode_2.findViewById(R.id.subtheme_icon)).setImageDrawable(getDrawable(R.drawable.ik_empty_blue_light));
        ((ImageView) include_mode_3.findViewById(R.id.subtheme_icon)).setImageDrawable(getDrawable(R.drawable.ik_empty_blue_light));
        ((ImageView) include_mode_4.findViewById(R.id.subtheme_icon)).setImageDrawable(getDrawable(R.drawable.ik_empty_blue_light));
    }

    /**
     * Centres one card on screen by padding the pager with half the free width; a negative margin
     * on narrow screens lets neighbouring cards overlap. Example: a 1080 px screen and an 800 px
     * card dimension give a 720 px card and 180 px of padding, and since 180 < 240 the page margin
     * becomes -36 px.
     */
    public void setupPagerPadding(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int screenWidth = displaymetrics.widthPixels;
        float scaledCardWidth = getResources().getDimension(R.dimen.lesson_selection_box_width) * 0.9f;
        int packetCardWidth = (int) scaledCardWidth;
        int offset = (screenWidth - packetCardWidth) / 2;

        lesson_selection_view_pager.setPadding(offset, lesson_selection_view_pager.getPaddingTop(), offset, lesson_selection_view_pager.getPaddingBottom());


        // set negative page margin
        if(offset < scaledCardWidth / 3f) lesson_selection_view_pager.setPageMargin(-packetCardWidth / 20);
    }

    /**
     * Highlights one difficulty view. Callers save the new mode before calling, so
     * updateLessonButtonText already sees it. The reset must come before the highlight, because it
     * also resets the view being selected.
     */
    public void selectDifficultyView(ViewGroup viewGroup){
        updateLessonButtonText();
        resetDifficultyViews();

        viewGroup.setScaleY(1f);
        viewGroup.setScaleX(1f);

        viewGroup.findViewById(R.id.difficulty_selected_background).setVisibility(View.VISIBLE);
        viewGroup.findViewById(R.id.difficulty_selected_arrow).setVisibility(View.VISIBLE);

        ((ImageView) viewGroup.findViewById(R.id.subtheme_icon)).setImageDrawable(getDrawable(R.drawable.ik_empty_blue));
    }

    /**
     * Long-pressing asks for confirmation. The dialog's right button asks the view model to
     * recreate the hard packets for the given mode; the left button only closes the dialog.
     */
    public void setHardRecreateListener(Button button, int mode){
        // long press asks whether to recreate the hard packets
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String title = "";
                String notice = translate("notice");
                String message = translate("want_to_recreate_hard");

                Dialog dialog = showConfirmDialog(PacketSelectionActivity.this, title, notice, message, translate("no"), translate("yes"));
                dialog.findViewById(R.id.button_right).setOnClickListener(v1 -> {
                    viewModel.recreateHardPackets(mode);

                    dialog.dismiss();
                });
                dialog.findViewById(R.id.button_left).setOnClickListener(v1 -> {
                    dialog.dismiss();
                });

                return true;
            }
        });
    }

    /**
     * Enables or disables one difficulty button in hard mode, using its packet list and the hard
     * packet info for that difficulty.
     */
    public void bindDifficultyButton(Button button, ViewGroup viewGroup, ArrayList<PacketEntity> packetList, HardPacketsReturn hardPackets){

        // An empty list dims the view to 30% and removes the click listener. The touch listener
        // consumes every event, so the button cannot be clicked and only shows the info text on
        // release.
        if(packetList.size() == 0){
            button.setOnClickListener(null);
            final String text;
            // When numberOfHardPackets is 253, numberOfHardQuestions is shown as the count of
            // missing lessons. When it is 0 with at most 4 questions, the too-few text gets that
            // count; otherwise a general hard mode notice is shown.
            if(hardPackets.numberOfHardPackets == 253){
                text = translate("didnt_finish_all_lessons_for_hard", "You did not finish all lessons in the desired difficulty to create the hardest questions. Lessons missing: #1").replace("#1", String.valueOf(hardPackets.numberOfHardQuestions));
            }
            else if(hardPackets.numberOfHardPackets == 0 && hardPackets.numberOfHardQuestions <= 4){
               text = translate("create_hard_too_few").replace("#1", String.valueOf(hardPackets.numberOfHardQuestions));
            }
            else{
                text = translate("hard_popup");
            }

            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        showInfoDialog("", translate("notice"), text, translate("ok"));
                    }
                    return true;
                }
            });
            viewGroup.setAlpha(0.3f);
        }
        else{
            // With numberOfHardPackets 255 and fewer than 80 questions, a long press only shows
            // the notice. Otherwise it offers to recreate the packets for the mode of the list's
            // first packet.
            if(hardPackets.numberOfHardPackets == 255 && hardPackets.numberOfHardQuestions < 80){
                button.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showInfoDialog("", translate("notice"), translate("hard_popup"), translate("ok"));

                        return true;
                    }
                });
            }
            else{
                setHardRecreateListener(button, packetList.get(0).modeForHardest);
            }


            // Removing the touch listener undoes a disabled state left from an earlier binding.
            // The matching click listener is found by comparing the button with the five button
            // fields.
            button.setOnTouchListener(null);
            button.setOnClickListener(difficultyClickListeners[button == difficultyButton0 ? 0 : button == difficultyButton1 ? 1 : button == difficultyButton2 ? 2 : button == difficultyButton3 ? 3 : 4]);
            button.setEnabled(true);
            viewGroup.setAlpha(1f);

            // select this difficulty until the initial selection is done
            if(!initialSelectionDone){
                // This click saves this mode and shows its packets; with several non-empty
                // buttons, the last one bound ends up selected.
                button.callOnClick();
            }
        }
    }

    /**
     * Wraps the start in a StartLessonRunnable. For a packet with colour code 4 at 80% or more on
     * the saved difficulty, it first warns against repeating, unless the user has chosen not to be
     * reminded. Either dialog button saves that choice when the checkbox is ticked; cancel
     * re-enables the start button and continue starts the lesson.
     */
    public void startLessonWithConfirm(PacketEntity selectedPacket, Button lesson_selection_button, LinearLayout lesson_selection_button_text_conteiner){

        StartLessonRunnable startLessonRunnable = new StartLessonRunnable(this, selectedPacket, lesson_selection_button, lesson_selection_button_text_conteiner);

        if (selectedPacket.getColor() == 4 && selectedPacket.getPercentageForMode( selectedPacket.getModeArrayIdFromRealModeNumber( prefs.getInt("_q_selected_difficulty", 9))) >= 80 ) {
            if (!prefs.getBoolean("_q_popup_dont_remind_hold_button", false)) {
                Dialog dialog = showCheckboxDialog(translate("notice"), translate("we_do_not_recommend_to_repeat"), translate("popup_dont_show_again"), translate("cancel"), translate("continue"));
                CheckBox dontShowAgain = dialog.findViewById(R.id.chk_supress_popup);

                dialog.findViewById(R.id.button_left).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dontShowAgain.isChecked()) prefs.edit().putBoolean("_q_popup_dont_remind_hold_button", true).apply();

                        lesson_selection_button.setEnabled(true);
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.button_right).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dontShowAgain.isChecked()) prefs.edit().putBoolean("_q_popup_dont_remind_hold_button", true).apply();
                        startLessonRunnable.run();
                        dialog.dismiss();
                    }
                });
            } else {
                startLessonRunnable.run();
            }
        } else {
            startLessonRunnable.run();
        }
    }

    /**
     * Forwards the hard flag of this activity's intent and saves the packet details through
     * pickPacket before the lesson activity starts, then shows the loading label on the start
     * button.
     */
    public void openCoolangoLesson(PacketEntity selectedPacket, Button lesson_selection_button, LinearLayout lesson_selection_button_text_conteiner){

        Intent intent = new Intent(this, CoolangoActivity.class);
        intent.putExtra("_IS_HARD", getIntent().getBooleanExtra("_IS_HARD", false));

        pickPacket(selectedPacket);

        showLoadingButton(lesson_selection_button, lesson_selection_button_text_conteiner);
        startActivity(intent);
    }



    @OnClick public void onBackClick(){
        goBack();
    }

    /**
     * Saves the picked packet's id, order, repetitions and percentage to the default shared
     * preferences, then logs the pick to Crashlytics and analytics.
     */
    private void pickPacket(PacketEntity selectedPacket){
        FirebaseCrashlytics.getInstance().log("Picked lesson packet: " + selectedPacket.compositeUserIdPacketId.packetId);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString("_PCKCOUNT", String.valueOf(selectedPacket.repetitions));

        // percentage of the selected mode, or of the nearest easier mode that has one
        int modeArrayIndex = selectedPacket.getModeArrayIdFromRealModeNumber(prefs.getInt("_q_selected_difficulty", 9));
        // Walks down from the saved difficulty's index until a positive percentage is found. For
        // example, starting at index 3 with 0 at indices 3 and 2 and 40 at index 1 stores 40; if
        // every value is zero, 0 is stored.
        int percentage = 0;
        while (modeArrayIndex >= 0){
            percentage = selectedPacket.getPercentageForMode(modeArrayIndex);
            if (percentage > 0) break;
            modeArrayIndex--;
        }

        editor.putString("_PCPROCENT", String.valueOf(percentage));

        editor.putString("_PCK", String.valueOf(selectedPacket.compositeUserIdPacketId.packetId));
        editor.putInt("_q_selected_packet", selectedPacket.compositeUserIdPacketId.packetId);
        editor.putString("_LESSON_NUMBER", String.valueOf(selectedPacket.packetOrder));

        // apply writes to disk in the background, but the new values are already visible to reads
        // from these preferences.
        editor.apply();

        AppUtils.Analytics.logEvent("active_packet", String.valueOf(selectedPacket.compositeUserIdPacketId.packetId));
        AppUtils.Analytics.logEvent("picked_lesson", (Bundle) null);

        logEventCode(7, selectedPacket.compositeUserIdPacketId.packetId);
    }

}
