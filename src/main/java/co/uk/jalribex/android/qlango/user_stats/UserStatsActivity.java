/*
 * Shows the learner's statistics: a streak panel and a table of word and example counts per course
 * level. onCreate inflates the layout, binds the view fields, then observes the result of
 * loadStats for the question and answer languages stored in prefs. Each stats object it receives
 * fills the streak texts and the rows for A1, A2 and B1, and sums every entry into the totals row.
 * The back and share handlers are attached to their buttons by the generated binding class.
 */
package co.uk.jalribex.android.qlango.user_stats;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.ScreenshotUtils;
import co.uk.jalribex.android.qlango.web_service.model.LearntWordsAndExamplesForCourseLevel;
import co.uk.jalribex.android.qlango.web_service.model.Streak;

import java.util.ArrayList;

public class UserStatsActivity extends BaseActivity {

    @BindView(R.id.level_text)
    TextView level_text;
    @BindView(R.id.levelA1)
    TextView levelA1;
    @BindView(R.id.levelA2)
    TextView levelA2;
    @BindView(R.id.levelB1)
    TextView levelB1;
    @BindView(R.id.total_text)
    TextView total_text;
    @BindView(R.id.were_learning_text)
    TextView were_learning_text;
    @BindView(R.id.levelA1_were_learning)
    TextView levelA1_were_learning;
    @BindView(R.id.levelA2_were_learning)
    TextView levelA2_were_learning;
    @BindView(R.id.levelB1_were_learning)
    TextView levelB1_were_learning;
    @BindView(R.id.total_were_learning)
    TextView total_were_learning;
    @BindView(R.id.repeat_text)
    TextView repeat_text;
    @BindView(R.id.levelA1_repeat)
    TextView levelA1_repeat;
    @BindView(R.id.levelA2_repeat)
    TextView levelA2_repeat;
    @BindView(R.id.levelB1_repeat)
    TextView levelB1_repeat;
    @BindView(R.id.total_repeat)
    TextView total_repeat;
    @BindView(R.id.learned_text)
    TextView learned_text;
    @BindView(R.id.levelA1_know)
    TextView levelA1_know;
    @BindView(R.id.levelA2_know)
    TextView levelA2_know;
    @BindView(R.id.levelB1_know)
    TextView levelB1_know;
    @BindView(R.id.total_know)
    TextView total_know;
    @BindView(R.id.all_text)
    TextView all_text;
    @BindView(R.id.levelA1_all)
    TextView levelA1_all;
    @BindView(R.id.levelA2_all)
    TextView levelA2_all;
    @BindView(R.id.levelB1_all)
    TextView levelB1_all;
    @BindView(R.id.total_all)
    TextView total_all;
    @BindView(R.id.streak_number)
    TextView streak_number;
    @BindView(R.id.streak_text)
    TextView streak_text;
    @BindView(R.id.total_days_number)
    TextView total_days_number;
    @BindView(R.id.total_days_text)
    TextView total_days_text;


    /**
     * Returns true for 7, 15, 30 and 60 days, and for any positive multiple of 100 or 365. For
     * example, 200 and 730 match and 14 does not; the number > 0 guards keep 0 from counting as a
     * multiple.
     */
    public boolean isMilestone(int number){
        boolean isMilestone;
        isMilestone = number==7 || number==15 || number==30 || number == 60 || (number > 0 && number%100 == 0) || (number > 0 && number%365 == 0);
        return isMilestone;
    }

    /**
     * Closes this screen. The back button reaches it through onBackClick.
     */
    @Override
    public void goBack() {
        finish();
    }

    /**
     * The binding class attaches this to the b_back view, so no id is given here.
     */
    @OnClick
    public void onBackClick()    {
        goBack();
    }

    /**
     * Captures the view tree under user_stats_master_view and hands the image to shareScreenshot;
     * the binding class attaches this to b_postOnfacebook.
     */
    @OnClick
    public void onShareClick()    {
        shareScreenshot(ScreenshotUtils.takeScreenshot(findViewById(R.id.user_stats_master_view)));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_stats);
        // Has to run after setContentView: the bound fields stay unset until the layout's views
        // exist.
        ButterKnife.bind(this);

        // The two language codes come from prefs, with "SLO" and "ENG" used when a key is absent;
        // the callback below runs with each stats object that is delivered for this activity.
        loadStats(prefs.getString("_QUE", "SLO"), prefs.getString("_ANS", "ENG")).observe(this, (stats) -> {
            ArrayList<LearntWordsAndExamplesForCourseLevel> learntWordsAndExamplesForCourse = stats.learntWordsAndExamplesForCourse;
            Streak streak = stats.streak;
            // A zero count is shown as 1. This writes into the received Streak object itself, so
            // the milestone test and the equality test below also see 1.
            if ( streak.qlangoStreak == 0) {
                streak.qlangoStreak = 1;
            }
            if ( streak.totalDaysPlayed == 0) {
                streak.totalDaysPlayed = 1;
            }
            streak_number.setText(String.valueOf(stats.streak.qlangoStreak));
            streak_text.setText(translate("consecutive_days"));
            // At a milestone, the "%1" in the translated text becomes the number and the first
            // occurrence of that number is bolded. The separate number view is then hidden because
            // the text already carries it. For a streak of 30, "30" is put in and that span is set
            // in bold.
            if (isMilestone(stats.streak.qlangoStreak)) {
                String number = String.valueOf(stats.streak.qlangoStreak);
                String string = translate("congratulations_on_using_qlango_in_a_row").replace("%1", number);
                SpannableStringBuilder str = new SpannableStringBuilder(string);
                str.setSpan(new StyleSpan(Typeface.BOLD), string.indexOf(number), string.indexOf(number) + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                streak_text.setText(str);
                streak_number.setVisibility(View.GONE);

            }
            total_days_number.setText(String.valueOf(stats.streak.totalDaysPlayed));
            total_days_text.setText(translate("days_learning"));
            // Same milestone treatment as the streak, using the total-days text.
            if (isMilestone(stats.streak.totalDaysPlayed)) {
                String number = String.valueOf(stats.streak.totalDaysPlayed);
                String string = translate("congratulations_on_using_qlango").replace("%1", number);
                SpannableStringBuilder str = new SpannableStringBuilder(string);
                str.setSpan(new StyleSpan(Typeface.BOLD), string.indexOf(number), string.indexOf(number) + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                total_days_text.setText(str);
                total_days_number.setVisibility(View.GONE);

            }
            // When the streak equals the total days, the total-days row would repeat the streak,
            // so it is hidden. This runs after the milestone branch and overrides whatever it set.
            // For example, a streak of 5 with 5 days played shows only the streak.
            if (streak.qlangoStreak == streak.totalDaysPlayed) {
                total_days_text.setVisibility(View.GONE);
                total_days_number.setVisibility(View.GONE);
            }
            level_text.setText(translate("level"));
            were_learning_text.setText(translate("you_were_learning"));
            repeat_text.setText(translate("you_have_to_repeat"));
            learned_text.setText(translate("you_know"));
            all_text.setText(translate("all"));
            total_text.setText(translate("wof_total"));

            // The totals add up every entry in the list, including levels other than A1, A2 and B1
            // that get no row of their own.
            int total_were_learning_int = 0;
            int total_to_repeat_int = 0;
            int total_know_int = 0;
            int total_all_int = 0;

            for (LearntWordsAndExamplesForCourseLevel stat : learntWordsAndExamplesForCourse) {
                int wordsLearnedForCourse = stat.wordsLearnedForCourse;
                int examplesLearnedForCourse = stat.examplesLearnedForCourse;
                total_were_learning_int += wordsLearnedForCourse + examplesLearnedForCourse;

                int wordsToRepeat = stat.wordsToRepeat;
                int examplesToRepeat = stat.examplesToRepeat;
                total_to_repeat_int += wordsToRepeat + examplesToRepeat;

                // Known means items learned for the course minus items still due for repeat. With
                // 40 words and 10 examples learned and 8 and 2 to repeat, that is 50 - 10 = 40.
                int wordsAlreadyKnow = (wordsLearnedForCourse + examplesLearnedForCourse) - (wordsToRepeat + examplesToRepeat);
                total_know_int += wordsAlreadyKnow;

                // All counts use the overall learned totals, not the per-course ones.
                int allWordsLearnedTotal = stat.wordsLearnedTotal + stat.examplesLearnedTotal;
                total_all_int += allWordsLearnedTotal;

                // Only these three levels have rows. An entry with any other level adds to the
                // totals and changes no row.
                if (stat.level.equals("A1")) {
                    levelA1.setText(stat.level);
                    levelA1_were_learning.setText(String.valueOf(stat.wordsLearnedForCourse + stat.examplesLearnedForCourse));
                    levelA1_repeat.setText(String.valueOf(stat.wordsToRepeat + stat.examplesToRepeat));
                    levelA1_know.setText(String.valueOf((stat.wordsLearnedForCourse + stat.examplesLearnedForCourse) - (stat.wordsToRepeat + stat.examplesToRepeat)));
                    levelA1_all.setText(String.valueOf(stat.wordsLearnedTotal + stat.examplesLearnedTotal));
                } else if (stat.level.equals("A2")) {
                    levelA2.setText(stat.level);
                    levelA2_were_learning.setText(String.valueOf(stat.wordsLearnedForCourse + stat.examplesLearnedForCourse));
                    levelA2_repeat.setText(String.valueOf(stat.wordsToRepeat + stat.examplesToRepeat));
                    levelA2_know.setText(String.valueOf((stat.wordsLearnedForCourse + stat.examplesLearnedForCourse) - (stat.wordsToRepeat + stat.examplesToRepeat)));
                    levelA2_all.setText(String.valueOf(stat.wordsLearnedTotal + stat.examplesLearnedTotal));
                } else if (stat.level.equals("B1")) {
                    levelB1.setText(stat.level);
                    levelB1_were_learning.setText(String.valueOf(stat.wordsLearnedForCourse + stat.examplesLearnedForCourse));
                    levelB1_repeat.setText(String.valueOf(stat.wordsToRepeat + stat.examplesToRepeat));
                    levelB1_know.setText(String.valueOf((stat.wordsLearnedForCourse + stat.examplesLearnedForCourse) - (stat.wordsToRepeat + stat.examplesToRepeat)));
                    levelB1_all.setText(String.valueOf(stat.wordsLearnedTotal + stat.examplesLearnedTotal));
                }
            }

            // An A2 label that is still empty means no A2 entry set it, so the whole A2 row is
            // hidden. No such check exists for A1, so the A1 row always stays visible.
            if (levelA2.getText().toString().equals("")) {
                levelA2.setVisibility(View.GONE);
                levelA2_were_learning.setVisibility(View.GONE);
                levelA2_repeat.setVisibility(View.GONE);
                levelA2_know.setVisibility(View.GONE);
                levelA2_all.setVisibility(View.GONE);
            }

            // Same rule for the B1 row.
            if (levelB1.getText().toString().equals("")) {
                levelB1.setVisibility(View.GONE);
                levelB1_were_learning.setVisibility(View.GONE);
                levelB1_repeat.setVisibility(View.GONE);
                levelB1_know.setVisibility(View.GONE);
                levelB1_all.setVisibility(View.GONE);
            }

            // The totals are written only after the loop, once every entry has been added.
            total_were_learning.setText(String.valueOf(total_were_learning_int));
            total_repeat.setText(String.valueOf(total_to_repeat_int));
            total_know.setText(String.valueOf(total_know_int));
            total_all.setText(String.valueOf(total_all_int));
        });
    }
}
