/*
 * Shows the statistics screen that follows a finished game. Its inputs are values the game stored
 * in the default SharedPreferences under underscore-prefixed keys. onCreate reads those values
 * into fields, fills the labels, and animates a progress bar and up to five stars from the game's
 * percentage. A background task records the repetition on the packet, bumps the daily game
 * counters and rebuilds the theme totals. On first creation sendStats awards peanuts through a
 * reward dialog, and non-premium users may get a subscription prompt. Leaving the screen goes
 * through goBack, which starts the follow-up screens and finishes this activity.
 */
package co.uk.jalribex.android.qlango;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.jalribex.android.qlango.database.entity.PacketEntity;
import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;
import co.uk.jalribex.android.qlango.database.entity.UserDailyGamesLimitEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_stats.UserStatsActivity;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StatsActivity extends BaseActivity {
    TextView roundText, roundNum, gameText, gameNum, timeText, timeNum, pointsText, pointsNum, modeText, questionsText, questionsNum, themeText, cThemeText, countText, languagesText, firstRoundPoints, firstRoundPointsText;
    Button backButton;
    ImageButton facebookButton;
    ProgressBar progressBar;
    /**
     * Set in onCreate from whether a saved state exists, so the reward and prompt block runs only
     * on a fresh screen.
     */
    private boolean initialized = false;
    /**
     * Game context read from preferences in onCreate and shared by sendStats, the reward dialog
     * and the background task that updates packets and themes.
     */
    String userKey = "", themeName = "", contentTheme = "", packetRepeat = "", groupId = "", chapterId = "", answerLanguage = "", questionLanguage = "";
    ImageView star1, star2, star3, star4, star5;
    TextView progressText;

    @BindView(R.id.games_icon)
    ImageView games_icon;
    @BindView(R.id.rounds_icon)
    ImageView rounds_icon;
    @BindView(R.id.subtheme_icon)
    ImageView subtheme_icon;

    @BindView(R.id.points_icon)
    ImageView points_icon;
    @BindView(R.id.questions_icon)
    ImageView questions_icon;
    @BindView(R.id.time_icon)
    ImageView time_icon;
    /**
     * Selected game mode, refreshed in onCreate from "_q_selected_difficulty" with the same
     * default of 9; showRewardDialog picks the peanut tier from it.
     */
    int difficulty = 9;
    /**
     * Stored game count plus one, so the finished game is included in the count.
     */
    int packetCount = 0;
    String packetId = "", lessonNumber = "", previousPercentage = "";

    /**
     * The launch count decides whether the prompt appears. Every count divisible by 5, zero
     * included, also sets "_ADTIME" in preferences, whether or not the prompt is shown.
     */
    private void showSubscribePrompt() {
        int launchCounter = ConnectionErrorHandler.getLaunchCount();
        boolean neverShow = prefs.getBoolean("sub_never_remind_again", false);
        final String WYG = "wyg_";
        if (launchCounter % 5 == 0) {
            prefs.edit().putBoolean("_ADTIME", true).apply();
        }

        // The prompt needs a nonzero count at or past "sub_popup_first_show_after", and then
        // repeats every "sub_popup_repeat_every" launches. For example, with 3 and 4 it shows at
        // counts 3, 7, 11 and so on. The arithmetic is in doubles, so a repeat value of 0 gives
        // NaN and the prompt never matches.
        if (!neverShow && launchCounter != 0 && launchCounter >= AppConfig.getInstance().getDouble("sub_popup_first_show_after") && (launchCounter - AppConfig.getInstance().getDouble("sub_popup_first_show_after")) % AppConfig.getInstance().getDouble("sub_popup_repeat_every") == 0) {

            String attention = translate("attention"), please_read = translate("please_read");
            String considerSubscribing = translate("consider_subscribing_2");
            String text = attention + " " + please_read + " " + considerSubscribing;

            final Dialog dialog = showThreeButtonDialog("", translate("popup_rate_app_title"), text, translate("popup_rate_later_button"), translate("popup_rate_never_button"), translate(WYG + "show_subscriptions"));
            Button buttonLeft = (Button) dialog.findViewById(R.id.button_left);
            Button buttonCenter = (Button) dialog.findViewById(R.id.button_middle);
            Button buttonRight = (Button) dialog.findViewById(R.id.button_right);

            // The three buttons are relabelled after the dialog is built, so these texts, and not
            // the arguments above, are what the user sees.
            buttonCenter.setText(translate("popup_rate_never_button"));
            buttonLeft.setText(translate("popup_rate_later_button"));
            buttonRight.setText(translate(WYG + "show_subscriptions"));

            // "Never" stores a flag that suppresses every later prompt. "Later" below only logs
            // the event, so the prompt can return at the next matching launch count.
            buttonCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AppUtils.Analytics.logEvent("q_popup_sub_never_clicked", (Bundle) null);
                    prefs.edit().putBoolean("sub_never_remind_again", true).apply();
                }
            });
            buttonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AppUtils.Analytics.logEvent("q_popup_sub_later_clicked", (Bundle) null);

                }
            });
            // The subscriptions screen is opened with STATSACTIVITY as the event source, which
            // attributes the visit to this screen.
            buttonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openSubscriptions(false, SubscriptionEventSource.STATSACTIVITY);
                }
            });

            styleButton(buttonCenter);
            styleButton(buttonLeft);
            styleButton(buttonRight);
        }
    }

    private void openUserStats() {
        Intent intent = new Intent(this, UserStatsActivity.class);
        startActivity(intent);
    }

    /**
     * Two extras tell the opened screen that it was reached from the statistics screen.
     */
    private void openDailyPlayers() {
        Intent intent = new Intent(this, DailyPlayersActivity.class);
        intent.putExtra("FROM_STATS", true);
        intent.putExtra("OPENED_FROM_STATS", 1);
        startActivity(intent);
    }

    private void openWeeklyPlan() {
        Intent intent = new Intent(this, WeeklyPlanSummaryActivity.class);
        startActivity(intent);
    }

    /**
     * Overrides the fixed title set in onCreate with the translated one. It must run after
     * backButton is found, because it sets that button's label.
     */
    private void loadLabels() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setTitleText(prefs.getString("game_stats", "game statistics"));
        backButton.setText(prefs.getString("continue", "Continue"));
    }

    /**
     * Raw game results read from preferences in onCreate. timeMillis may later be capped by
     * sendStats.
     */
    String roundCount = "", maxTock = "", timeMillis = "", questionHistory = "", tock = "";


    /**
     * Chooses a base peanut count from the mode and the game percentage, then asks QUser to add it
     * with its bonus. The returned total is what the dialog shows.
     */
    private void showRewardDialog(String userKey, String questionLanagage, String answerLanguage, String groupId, String chapterId, String percent, String packetId, String timeMillis,
                                  String tock, String maxTock, String roundCount, String questionHistory, int difficulty, String packetRepeat) {
        int extraPeanuts = 1;
        // Throws NumberFormatException if the text is not an integer. The default "-1" read in
        // onCreate falls into the lowest tier.
        int percentage = Integer.valueOf(percent);
        // Thresholds for the tiers, matching the star thresholds in onCreate.
        int[] percentageTable = {50, 65, 80, 90, 95};
        // Modes 1 and 9 always give a base of 1, whatever the percentage.
        if (difficulty == 1 || difficulty == 9) {
            extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
        } else if (difficulty == 2) {
            // Mode 2 gives 2 at 90% or more, and 1 for anything lower.
            if (percentage >= percentageTable[4]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(2, true);
            } else if (percentage >= percentageTable[3]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(2, true);
            } else if (percentage >= percentageTable[2]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
            } else if (percentage >= percentageTable[1]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
            } else if (percentage >= percentageTable[0]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
            } else {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
            }
        } else if (difficulty == 4) {
            // Mode 4 gives 3 at 95%, 2 at 90%, and 1 otherwise.
            if (percentage >= percentageTable[4]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(3, true);
            } else if (percentage >= percentageTable[3]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(2, true);
            } else if (percentage >= percentageTable[0]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
            } else {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
            }
        } else if (difficulty == 5) {
            // Mode 5 gives 4, 3 and 2 at 95%, 90% and 80%, and 1 below 80%.
            if (percentage >= percentageTable[4]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(4, true);
            } else if (percentage >= percentageTable[3]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(3, true);
            } else if (percentage >= percentageTable[2]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(2, true);
            } else if (percentage >= percentageTable[1]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
            } else if (percentage >= percentageTable[0]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
            } else {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
            }
        } else {
            if (percentage >= percentageTable[4]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(5, true);
            } else if (percentage >= percentageTable[3]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(4, true);
            } else if (percentage >= percentageTable[2]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(3, true);
            } else if (percentage >= percentageTable[1]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(2, true);
            } else if (percentage >= percentageTable[0]) {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
            } else {
                extraPeanuts = QUser.getInstance().addPeanutsWithBonus(1, true);
            }
        }
        // The "#1" placeholder in the translated text is replaced by the peanut wording for the
        // awarded amount.
        String extraPeanutsText = prefs.getString("extra_peanuts", "extra #1!").replaceAll("#1", AppUtils.getPeanutText(extraPeanuts, "peanut"));
        final Dialog dialog = createPopupDialog(this, prefs.getString("congratulations", "Congragulations"), prefs.getString("youve_earned", "You have earned"), String.valueOf(extraPeanuts), extraPeanutsText, prefs.getString("great_popup_text", "Great!"));
        View buttonOK = dialog.findViewById(R.id.button_ok);
        // OK first runs closeRewardDialog and then dismisses the dialog.
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRewardDialog();
                dialog.dismiss();
            }
        });
    }


    /**
     * Caps the stored game time and awards the peanuts for the finished game.
     */
    public void sendStats() {
        // The value is kept as a string, so it is parsed to compare and written back as text. A
        // missing value throws NumberFormatException. onCreate has already formatted timeNum
        // before this runs, so the cap does not change the shown time.
        if (Integer.valueOf(timeMillis) > 999999) {
            timeMillis = String.valueOf(999999);
        }

        // The percentage passed is the game's previous-percentage value. The repeat flag is
        // inverted on the way in, "1" becomes "0" and "0" becomes "1". Any other value shows no
        // reward dialog.
        if (packetRepeat.equals("1"))
            showRewardDialog(userKey, questionLanguage, answerLanguage, groupId, chapterId, previousPercentage, packetId, timeMillis, tock, maxTock, roundCount, questionHistory, difficulty, "0");
        if (packetRepeat.equals("0"))
            showRewardDialog(userKey, questionLanguage, answerLanguage, groupId, chapterId, previousPercentage, packetId, timeMillis, tock, maxTock, roundCount, questionHistory, difficulty, "1");
    }

    /**
     * Exiting function for this activity.
     */
    @Override
    public void goBack() {
        // The two subscriber flags only matter for premium users.
        boolean hide_WoF = prefs.getBoolean("hide_WoF_subscriber", false);
        boolean hide_WA = prefs.getBoolean("hide_WA_subscriber", false);

        // Non-premium users always get the daily players screen. Premium users get the weekly plan
        // when only the wheel flag is hidden, get daily players when the wheel flag is not hidden,
        // and get neither when both are hidden.
        if (!isPremium()) {
            openDailyPlayers();
        } else if (!hide_WA && hide_WoF) {
            openWeeklyPlan();
        } else if (!hide_WoF) {
            openDailyPlayers();
        }

        // The user statistics screen is started after any of the others, on every path, and then
        // this activity finishes.
        openUserStats();
        this.finish();
    }

    /**
     * Listener method that reacts on back button pressed.
     */
    @Override
    public void onBackPressed() {
        // goBack already finishes the activity; the default back handling still runs afterwards.
        goBack();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class is redirecting, no layout is set and none of the game results are
        // read.
        if (redirecting) return;
        setContentView(R.layout.activity_stats_new);
        // Binding must come before the Glide loads, which draw into the bound icon views.
        ButterKnife.bind(this);
        GlideApp.with(getApplicationContext()).load(R.drawable.stats_games).into(this.games_icon);
        GlideApp.with(getApplicationContext()).load(R.drawable.stats_rounds).into(this.rounds_icon);
        GlideApp.with(getApplicationContext()).load(R.drawable.stats_questions).into(this.questions_icon);
        GlideApp.with(getApplicationContext()).load(R.drawable.stats_points).into(this.points_icon);
        GlideApp.with(getApplicationContext()).load(R.drawable.stats_time).into(this.time_icon);

        CallbackManager.Factory.create();
        ShareDialog fb = new ShareDialog(this);
        List<String> permissionNeeds = Arrays.asList("publish_actions");
        setTitleText("qlango - game statistics");
        // This local final copy is what the background Runnable captures. It shadows the prefs
        // field used elsewhere in the class.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);


        userKey = QUser.getInstance().getUserId();
        QUser.getInstance().getLanguage();
        questionLanguage = prefs.getString("_QUE", "SLO");
        answerLanguage = prefs.getString("_ANS", "ENG");
        themeName = prefs.getString("_TTheme", null);
        contentTheme = prefs.getString("_CTheme", null);
        groupId = prefs.getString("_GRP", null);
        chapterId = prefs.getString("_CHP", null);
        prefs.getString("_PCKTIME", null);
        String packetProcent = prefs.getString("_PCPROCENT", null);
        // A missing count makes Integer.valueOf throw. For example, a stored "4" is shown as 5.
        packetCount = Integer.valueOf(prefs.getString("_PCKCOUNT", null));
        packetCount++;
        String numQuestions = prefs.getString("_NUM_QUESTIONS", "0");
        packetRepeat = prefs.getString("_PCKREP", "1");
        packetId = prefs.getString("_PCK", null);
        lessonNumber = prefs.getString("_LESSON_NUMBER", null);
        String tock2 = prefs.getString("_TOCK2", "0");
        previousPercentage = prefs.getString("_PRE", "-1");
        roundCount = prefs.getString("_KROG", null);
        maxTock = prefs.getString("_MAXTOCK", null);
        timeMillis = prefs.getString("_TIME", null);
        questionHistory = prefs.getString("_QHIS", null);
        tock = prefs.getString("_TOCK", null);


        final int selectedDifficulty = prefs.getInt("_q_selected_difficulty", 9);

        // Runs off the UI thread and in parallel with the rest of onCreate. It records the
        // repetition on the packet (not again on a screen recreated from its saved state), bumps
        // the daily game counters, and rebuilds the theme totals from its packets.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // packetId must be numeric here, or the whole background update stops at this
                // line.
                PacketEntity pe = ((QApplication) getApplication()).getPacketRepository().getPacket(Integer.valueOf(packetId), QUser.getInstance().getUserIdAsInt());
                if (pe != null) {
                    try {
                        // Starting from the array index of the selected mode, the loop walks down
                        // to the first mode with a positive percentage. For example, percentages
                        // [70, 0, 55, 0] and start index 3 give 55. No match leaves 0.
                        int m = pe.getModeArrayIdFromRealModeNumber(prefs.getInt("_q_selected_difficulty", 9));
                        int percentage = 0;
                        while (m >= 0) {
                            percentage = pe.getPercentageForMode(m);
                            if (percentage > 0) {
                                break;
                            }
                            m--;
                        }

                        // If the game's percentage is 0 or less, the best earlier result is not
                        // shown in brackets.
                        int percentageP = Integer.parseInt(previousPercentage);
                        String ps = "";
                        if (percentage > 0)
                            ps = Math.round(percentageP) + "% (" + percentage + "%)";
                        else
                            ps = Math.round(percentageP) + "%";

                        // Any exception in this block is swallowed, so the packet below is still
                        // updated and saved.
                        progressText.setText(ps);
                    } catch (Exception e) {
                    }
                    if (savedInstanceState == null)
                        pe.addCompletedRepetition(Integer.valueOf(tock), selectedDifficulty);
                    ((QApplication) getApplication()).getPacketRepository().savePacket(pe);
                }

                // If the user has no limit record, nothing is counted.
                UserDailyGamesLimitEntity udg = ((QApplication) getApplication()).getPacketRepository().getDailyGamesLimit(QUser.getInstance().getUserIdAsInt());
                if (udg != null) {
                    udg.gamesPlayedToday++;
                    udg.allGamesPlayed++;
                    ((QApplication) getApplication()).getPacketRepository().saveDailyGamesLimit(udg);
                }


                // These are all the packets of the current language pair, group and chapter. The
                // chapter and group strings must be numeric.
                List<PacketEntity> pes = ((QApplication) getApplication()).getPacketRepository().getPackets2(QUser.getInstance().getUserIdAsInt(), questionLanguage, answerLanguage,
                        Integer.valueOf(groupId), Integer.valueOf(chapterId));

                List<PacketEntity> pes2 = new ArrayList<>();
                int maxMode = 0;
                int hardestPackets = 0;
                int hardestQuestions = 0;


                // For chapters above 200, only packets whose hardest mode equals the selected mode
                // feed the totals. The theme's packet and question counts then come from packets
                // at the highest hardest mode below 9. For example, modes [2, 4, 9, 4] give
                // maxMode 4 and two packets. If no mode below 9 exists, 9 is used.
                if (Integer.valueOf(chapterId) > 200) {
                    for (PacketEntity p : pes) {
                        if (p.modeForHardest == selectedDifficulty) {
                            pes2.add(p);
                        }

                        if (p.modeForHardest > maxMode && p.modeForHardest < 9) {
                            maxMode = p.modeForHardest;
                        }
                    }

                    if (maxMode == 0) {
                        maxMode = 9;
                    }

                    for (PacketEntity p : pes) {
                        if (p.modeForHardest == maxMode) {
                            hardestPackets++;
                            hardestQuestions = hardestQuestions + p.numberOfQuestions;
                        }
                    }
                } else {
                    pes2.addAll(pes);
                }

                // Progress is summed per mode index across the chosen packets, while colour and
                // repetitions take the lowest value. An empty list leaves zeros for progress and
                // -1 for colour and repetitions, and these are saved as they are.
                int[] modeProgress = new int[]{0, 0, 0, 0, 0};
                int color = -1;
                int repetitions = -1;
                for (PacketEntity p : pes2) {
                    modeProgress[0] += p.modeProgress[0];
                    modeProgress[1] += p.modeProgress[1];
                    modeProgress[2] += p.modeProgress[2];
                    modeProgress[3] += p.modeProgress[3];
                    modeProgress[4] += p.modeProgress[4];

                    int c = p.getColor();
                    if (color == -1 || c < color) {
                        color = c;
                    }
                    int r = p.repetitions;
                    if (repetitions == -1 || r < repetitions) {
                        repetitions = r;
                    }
                }


                // The level defaults to "A1" and the content id to "1" when they are not stored.
                ThemeEntity it = ((QApplication) getApplication()).getThemeRepository().findTheme(QUser.getInstance().getUserIdAsInt(), questionLanguage, answerLanguage,
                        prefs.getString("_LANG_LEVEL", "A1"), Integer.valueOf(prefs.getString("_CONTENT", "1")), Integer.valueOf(groupId), Integer.valueOf(chapterId));


                if (it != null) {
                    if (Integer.valueOf(chapterId) > 200) {
                        it.numberOfQuestions = hardestQuestions;
                        it.numberOfPackets = hardestPackets;
                    }

                    it.modeProgress = modeProgress;
                    it.color = color;
                    it.repetitions = repetitions;
                    // The refresh time is set in place to now before the theme is saved.
                    it.lastRefreshTime.setTime(Calendar.getInstance().getTimeInMillis());
                    ((QApplication) getApplication()).getThemeRepository().saveTheme(it);
                }
            }
        });


        firstRoundPoints = (TextView) findViewById(R.id.stats_num_points_in_first_round);
        firstRoundPointsText = (TextView) findViewById(R.id.stats_text_points_in_first_round);
        roundText = (TextView) findViewById(R.id.stats_round_text);
        roundNum = (TextView) findViewById(R.id.stats_round_num);
        gameText = (TextView) findViewById(R.id.stats_game_text);
        gameNum = (TextView) findViewById(R.id.stats_game_num);
        timeText = (TextView) findViewById(R.id.stats_time_text);
        timeNum = (TextView) findViewById(R.id.stats_time_num);
        pointsText = (TextView) findViewById(R.id.stats_points_text);
        pointsNum = (TextView) findViewById(R.id.stats_points_num);
        progressText = (TextView) findViewById(R.id.stats_text_progress_bar);
        progressBar = (ProgressBar) findViewById(R.id.stats_progress_bar);
        star1 = (ImageView) findViewById(R.id.stats_star1);
        star2 = (ImageView) findViewById(R.id.stats_star2);
        star3 = (ImageView) findViewById(R.id.stats_star3);
        star4 = (ImageView) findViewById(R.id.stats_star4);
        star5 = (ImageView) findViewById(R.id.stats_star5);
        modeText = (TextView) findViewById(R.id.Stats_mode);
        questionsNum = (TextView) findViewById(R.id.stats_questions_num);
        questionsText = (TextView) findViewById(R.id.stats_questions_text);
        themeText = (TextView) findViewById(R.id.Stats_theme);
        cThemeText = (TextView) findViewById(R.id.Stats_ctheme);
        countText = (TextView) findViewById(R.id.Stats_count);
        languagesText = (TextView) findViewById(R.id.Stats_lngs);


        // Shows the first-round score against its maximum, for example "7/10".
        firstRoundPoints.setText(tock + "/" + maxTock);

        // Translated labels have ASCII punctuation removed, so "Rounds:" is shown as "Rounds".
        // Labels read with a null default throw if the key is missing.
        firstRoundPointsText.setText("(" + prefs.getString("points_in_first_round", null).replaceAll("[\\p{Punct}]", "").trim() + ")");
        roundText.setText(prefs.getString("rounds", "Rounds").replaceAll("[\\p{Punct}]", ""));
        roundNum.setText(roundCount);
        gameText.setText(prefs.getString("games", null));
        gameNum.setText("" + packetCount);
        timeText.setText(prefs.getString("time", null).replaceAll("[\\p{Punct}]", ""));
        // The time is shown as minutes and leftover seconds. For example, 125000 ms gives 2
        // minutes and 125 − 120 = 5 seconds, shown as "2:05".
        timeNum.setText(String.format("%1d:%02d", TimeUnit.MILLISECONDS.toMinutes(Long.valueOf(timeMillis)), TimeUnit.MILLISECONDS.toSeconds(Long.valueOf(timeMillis)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.valueOf(timeMillis)))));
        pointsText.setText(prefs.getString("points", null).replaceAll("[\\p{Punct}]", ""));
        pointsNum.setText(tock2);
        questionsText.setText(prefs.getString("questions", "Questions").replaceAll("[\\p{Punct}]", ""));
        questionsNum.setText(numQuestions);

        // The stored icon id is a string and is parsed here. It picks the drawable from the base
        // theme icons.
        int subThemeIcon = Integer.valueOf(prefs.getString("_ICON", null));
        subtheme_icon.setImageDrawable(getThemeIcon(subThemeIcon).drawable);


        difficulty = prefs.getInt("_q_selected_difficulty", 9);
        String quizType = getModeText(true);

        modeText.setText(quizType);
        int percentageProgressBar = Integer.parseInt(previousPercentage);
        // The stored packet percentage decides whether a bracketed value follows the game's
        // percentage. The background task may replace this text later with its own per-mode
        // figure.
        int numPeanuts = Integer.valueOf(packetProcent);

        final String ps;
        if (numPeanuts > 0)
            ps = Math.round(percentageProgressBar) + "% (" + packetProcent + "%)";
        else
            ps = Math.round(percentageProgressBar) + "%";

        progressText.setText(ps);
        // The bar fills from 0 to the game percentage over 2 s after a 1 s delay, slowing as it
        // ends.
        ObjectAnimator progressBarAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, percentageProgressBar).setDuration(2000);
        progressBarAnimator.setInterpolator(new DecelerateInterpolator());
        progressBarAnimator.setStartDelay(1000);
        progressBarAnimator.start();

        AnimatorSet starsAnimatorSequence = new AnimatorSet();
        List<Animator> starPlayList = new ArrayList<>();
        int[] percentagesTable = {50, 65, 80, 90, 95};
        // Stars are added only while each threshold is met. For example, 85% passes 50, 65 and 80,
        // so three stars fade in one after another at 500 ms each.
        if (percentageProgressBar >= percentagesTable[0]) {
            starPlayList.add(ObjectAnimator.ofFloat(star1, "alpha", 0.0f, 1.0f).setDuration(500));
            if (percentageProgressBar >= percentagesTable[1]) {
                starPlayList.add(ObjectAnimator.ofFloat(star2, "alpha", 0.0f, 1.0f).setDuration(500));
                if (percentageProgressBar >= percentagesTable[2]) {
                    starPlayList.add(ObjectAnimator.ofFloat(star3, "alpha", 0.0f, 1.0f).setDuration(500));
                    if (percentageProgressBar >= percentagesTable[3]) {
                        starPlayList.add(ObjectAnimator.ofFloat(star4, "alpha", 0.0f, 1.0f).setDuration(500));
                        if (percentageProgressBar >= percentagesTable[4]) {
                            starPlayList.add(ObjectAnimator.ofFloat(star5, "alpha", 0.0f, 1.0f).setDuration(500));
                        }
                    }
                }
            }
        }

        for (Animator a : starPlayList) {
            a.setInterpolator(new DecelerateInterpolator());
        }
        // The sequence starts after the same 1 s delay as the progress bar, so both animate
        // together.
        starsAnimatorSequence.playSequentially(starPlayList);
        starsAnimatorSequence.setStartDelay(1000);
        starsAnimatorSequence.start();
        themeText.setText(themeName);
        cThemeText.setText(contentTheme);
        countText.setText(prefs.getString("lesson", null) + " " + lessonNumber);

        /**
         * Code for setting up the languages label.
         */
        languagesText.setText(getLanguagePairText(questionLanguage, answerLanguage));

        backButton = (Button) findViewById(R.id.b_back);
        facebookButton = (ImageButton) findViewById(R.id.b_postOnfacebook);

        backButton.setOnTouchListener(AppUtils.buttonTouchListener);
        facebookButton.setOnTouchListener(AppUtils.buttonTouchListener);

        loadLabels();

        // The Continue button leaves by the same path as the system back key, minus the default
        // back handling.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsActivity.this.goBack();
            }
        });


        // sendStats is what awards peanuts, so it stays inside this block after the labels are
        // bound and the prompt is built. A screen recreated from its saved state, as after a
        // rotation, has been through it already.
        initialized = savedInstanceState != null;
        if (!initialized) {
            ConnectionErrorHandler.clearErrors();
            loadExtras();
            if (!isPremium()) {
                // Only non-premium users are checked for the subscription prompt. The prompt is
                // built before sendStats creates the reward dialog.
                showSubscribePrompt();
            }
            sendStats();
            initialized = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (redirecting) return;
    }

    /**
     * Setter method for Activity title text.
     *
     * @param title Title text.
     */
    public void setTitleText(String title) {
        // The title view is looked up again on every call, so this works only after setContentView
        // has run.
        TextView text = (TextView) findViewById(R.id.title_text);
        text.setText(title);
    }

    @OnClick
    public void onShareClick() {
        // Captures the main statistics view as a bitmap and hands it to the share helper.
        Bitmap bitmap = ScreenshotUtils.takeScreenshot(findViewById(R.id.stats_master_view));
        shareScreenshot(bitmap);
    }
}
