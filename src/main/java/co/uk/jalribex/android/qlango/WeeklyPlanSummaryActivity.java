/*
 * Shows one week of lesson counts as a seven-bar graph and compares them with the weekly plan, or
 * shows a reward summary for a finished week. onCreate picks one of three entry modes from the
 * intent extras, sets the language pair and plan, and calls loadWeek. loadWeek asks
 * WeeklyAchievementRepository, on a background thread, to fill a fresh MutableLiveData; its
 * observer copies the result into weeklyDays and weeklyData and calls showWeeklyData to draw the
 * bars and texts. Swipes and the arrow buttons move selectedWeekCalendar by seven days and track
 * weekOffset. canViewExtraStats and the EXTRA_STATS permission decide whether other weeks may be
 * opened, and otherwise a subscription popup is shown. Visible texts come from prefs strings with
 * English fallbacks.
 */
package co.uk.jalribex.android.qlango;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import co.uk.jalribex.android.qlango.user_session.Permission;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.util.CalendarUtils;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;
import co.uk.jalribex.android.qlango.web_service.model.WeeklyAchievementByDay;
import co.uk.jalribex.android.qlango.web_service.model.WeeklyAchievementData;
import co.uk.jalribex.android.qlango.web_service.repositories.WeeklyAchievementRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class WeeklyPlanSummaryActivity extends BaseActivity {

    @BindView(R.id.previous_week)
    ImageView previous_week;
    @BindView(R.id.linearLayoutMain)
    LinearLayout linearLayoutMain;
    @BindView(R.id.next_week)
    ImageView next_week;
    @BindView(R.id.completed_text)
    TextView completed_text;
    @BindView(R.id.completed_numlessons_text)
    TextView completed_numlessons_text;
    @BindView(R.id.from_to_days_text)
    TextView from_to_days_text;
    @BindView(R.id.from_to_lng_text)
    TextView from_to_lng_text;
    @BindView(R.id.reminder_notification_text)
    TextView reminder_notification_text;
    @BindView(R.id.share_button)
    ImageButton share_button;
    @BindView(R.id.weekly_achivement_summary_bottomtext)
    LinearLayout weekly_achivement_summary_bottomtext;

    @BindView(R.id.weekly_reward_summary_bottombox)
    LinearLayout weekly_reward_summary_bottombox;

    @BindView(R.id.next_grade_text)
    TextView weekly_reward_peanuts;
    @BindView(R.id.achived_weekly_goal)
    TextView achived_weekly_goal;

    @BindView(R.id.this_week_text)
    TextView this_week_text;
    @BindView(R.id.on_plan)
    TextView on_plan;

    @BindView(R.id.x_of_y_text)
    TextView x_of_y_text;
    @BindView(R.id.weeklyplan_numlessons_text)
    TextView weeklyplan_numlessons_text;
    @BindView(R.id.weekly_reward_x_of_y_text)
    TextView weekly_reward_x_of_y_text;
    @BindView(R.id.weeklyreward_numlessons_text)
    TextView weeklyreward_numlessons_text;
    @BindView(R.id.weekly_reward_completed_numlessons_text)
    TextView weekly_reward_completed_numlessons_text;
    @BindView(R.id.weekly_reward_completed_text)
    TextView weekly_reward_completed_text;

    @BindView(R.id.continue_button)
    Button continue_button;

    @BindView(R.id.past_week_text)
    TextView past_week_text;

    @BindView(R.id.graph_text_mon)
    TextView graph_text_mon;
    @BindView(R.id.graph_numlessons_mon)
    TextView graph_numlessons_mon;
    @BindView(R.id.graph_pivot_height_mon)
    RelativeLayout graph_pivot_height_mon;
    @BindView(R.id.graph_text_tue)
    TextView graph_text_tue;
    @BindView(R.id.graph_numlessons_tue)
    TextView graph_numlessons_tue;
    @BindView(R.id.graph_pivot_height_tue)
    RelativeLayout graph_pivot_height_tue;
    @BindView(R.id.graph_text_wed)
    TextView graph_text_wed;
    @BindView(R.id.graph_numlessons_wed)
    TextView graph_numlessons_wed;
    @BindView(R.id.graph_pivot_height_wed)
    RelativeLayout graph_pivot_height_wed;
    @BindView(R.id.graph_text_thu)
    TextView graph_text_thu;
    @BindView(R.id.graph_numlessons_thu)
    TextView graph_numlessons_thu;
    @BindView(R.id.graph_pivot_height_thu)
    RelativeLayout graph_pivot_height_thu;
    @BindView(R.id.graph_text_fri)
    TextView graph_text_fri;
    @BindView(R.id.graph_numlessons_fri)
    TextView graph_numlessons_fri;
    @BindView(R.id.graph_pivot_height_fri)
    RelativeLayout graph_pivot_height_fri;
    @BindView(R.id.graph_text_sat)
    TextView graph_text_sat;
    @BindView(R.id.graph_numlessons_sat)
    TextView graph_numlessons_sat;
    @BindView(R.id.graph_pivot_height_sat)
    RelativeLayout graph_pivot_height_sat;
    @BindView(R.id.graph_text_sun)
    TextView graph_text_sun;
    @BindView(R.id.graph_numlessons_sun)
    TextView graph_numlessons_sun;
    @BindView(R.id.graph_pivot_height_sun)
    RelativeLayout graph_pivot_height_sun;
    @BindView(R.id.more_than_5_mon)
    View more_than_5_mon;
    @BindView(R.id.more_than_5_tue)
    View more_than_5_tue;
    @BindView(R.id.more_than_5_wed)
    View more_than_5_wed;
    @BindView(R.id.more_than_5_thu)
    View more_than_5_thu;
    @BindView(R.id.more_than_5_fri)
    View more_than_5_fri;
    @BindView(R.id.more_than_5_sat)
    View more_than_5_sat;
    @BindView(R.id.more_than_5_sun)
    View more_than_5_sun;

    /**
     * Pixel height of one graph row, set in onCreate as the line spacing plus the line height. It
     * stays 0 until then, and animateGraphBar multiplies it by the capped lesson count.
     */
    private float graphLineUnitHeight = 0;
    /**
     * Planned lessons per week, taken from the intent or from prefs. The ahead/behind comparison
     * in showWeeklyData uses the plan inside the loaded weeklyRewardData instead, and this value
     * feeds only the past-week text and the reward verdict.
     */
    int weeklyPlanLessons;
    /**
     * Holds the LiveData of the latest request only. loadWeek removes this activity's observers
     * from the previous one before replacing it, so a late reply for an earlier week reaches no
     * observer and is not drawn.
     */
    private MutableLiveData<WeeklyAchievementData> weeklyDataLiveData;
    @BindView(R.id.loading_bar)
    ProgressBar loading_bar;
    private WeeklyAchievementRepository weeklyAchievementRepository;

    private int notificationCount = 0;

    /**
     * Language codes sent with each repository request and used to build the "f" and "t"
     * translation keys for the language-pair label.
     */
    String queLanguage;
    String ansLanguage;
    boolean triggeredByCourseSelection;

    /**
     * Overwritten in onCreate from the "extra_triggered_in_menu" extra, which also defaults to
     * true.
     */
    public boolean triggeredInMenu = true;

    /**
     * Any moment inside the week on screen; loadWeek walks back to that week's Monday, so only the
     * week matters. Navigation mutates this object in place.
     */
    GregorianCalendar selectedWeekCalendar = CalendarUtils.now();

    boolean isWeeklyReward = false;
    /**
     * Per-day rows of the last loaded week, matched by anDOW against the index 1 (Monday) to 7
     * (Sunday) used by the graph.
     */
    private List<WeeklyAchievementByDay> weeklyDays = new ArrayList<>();
    /**
     * Stays null until the first observer callback, so showWeeklyData must not run before a load
     * has completed.
     */
    private WeeklyAchievementData weeklyData = null;

    /**
     * Number of weeks back from the current one, where 0 is the current week; goToPreviousWeek
     * raises it and goToNextWeek lowers it.
     */
    public int weekOffset = 0;

    /**
     * Users with EXTRA_STATS may always go back. Other users may go back only from the current
     * week and only on a Sunday or Monday, which allows exactly one step back. For example, on a
     * Wednesday at offset 0 this returns false and the popup is shown; at offset 1 it also returns
     * false.
     */
    private boolean canViewExtraStats() {
        boolean viewExtraStats = true;
        if (!QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS)) {
            viewExtraStats = false;
            if (weekOffset == 0) {
                int dow = CalendarUtils.now().get(GregorianCalendar.DAY_OF_WEEK);
                if (dow == GregorianCalendar.SUNDAY || dow == GregorianCalendar.MONDAY) {
                    viewExtraStats = true;
                }
            }
        }
        return viewExtraStats;
    }

    // Day of the week counted from Monday (1) to Sunday (7)
    private int getWeekDayIndex() {

        int weekDayIndex = 0;

        int dow = CalendarUtils.now().get(GregorianCalendar.DAY_OF_WEEK);

        // Calendar numbers Sunday as 1 and Saturday as 7, so Sunday is moved to the end of the
        // Monday-first index.
        switch (dow) {
            case GregorianCalendar.SUNDAY:
                weekDayIndex = 7;
                break;
            case GregorianCalendar.MONDAY:
                weekDayIndex = 1;
                break;
            case GregorianCalendar.TUESDAY:
                weekDayIndex = 2;
                break;
            case GregorianCalendar.WEDNESDAY:
                weekDayIndex = 3;
                break;
            case GregorianCalendar.THURSDAY:
                weekDayIndex = 4;
                break;
            case GregorianCalendar.FRIDAY:
                weekDayIndex = 5;
                break;
            case GregorianCalendar.SATURDAY:
                weekDayIndex = 6;
                break;
        }
        return weekDayIndex;
    }

    /**
     * Without EXTRA_STATS, forward steps are allowed only while weekOffset is above 0, that is,
     * back toward the current week.
     */
    private void goToNextWeek() {
        if(QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS) || weekOffset>0) {
            // The step is made first and then checked. If the new point is before now or lies in
            // the current week, the week is loaded and the offset drops; otherwise the step is
            // undone, so the selection never reaches a future week. From the current week, adding
            // seven days gives a future date outside it, so the step is reverted and the offset
            // stays 0.
            selectedWeekCalendar.add(GregorianCalendar.DAY_OF_YEAR, 7);
            if (selectedWeekCalendar.before(CalendarUtils.now()) ||
                    CalendarUtils.isCurrentWeek(selectedWeekCalendar)) {
                loadWeek(selectedWeekCalendar);
                weekOffset--;
            } else {
                selectedWeekCalendar.add(GregorianCalendar.DAY_OF_YEAR, -7);
            }
        }else{
                    // The popup lists the ways to unlock; the raffle line is appended only when no
                    // user is logged in.
                    String message = prefs.getString("popup_extra_stats_locked", "You can view extra statistics:") + "\n" +
                    prefs.getString("unlock_by_subscribing", "- by subscribing") + "\n" +
                    (QUser.isLoggedIn()?"":prefs.getString("unlock_by_raffle", "- by winning it in raffle"));

            showSubscriptionPopup(message, SubscriptionEventSource.EXTRA_STATS_LOCKED);
        }
    }
    private void goToPreviousWeek() {
        if (canViewExtraStats()) {

            // For permitted users there is no lower bound on how far back this can go; the offset
            // is raised after the load has been started.
            selectedWeekCalendar.add(GregorianCalendar.DAY_OF_YEAR, -7);
            loadWeek(selectedWeekCalendar);
            weekOffset++;
        }else{
            String message = prefs.getString("popup_extra_stats_locked", "You can view extra statistics:") + "\n" +
                    prefs.getString("unlock_by_subscribing", "- by subscribing") + "\n" +
                    (QUser.isLoggedIn()?"":prefs.getString("unlock_by_raffle", "- by winning it in raffle"));

            showSubscriptionPopup(message, SubscriptionEventSource.EXTRA_STATS_LOCKED);
        }
    }

    /**
     * Runs from the LiveData observer after weeklyDays and weeklyData have been filled, so
     * weeklyData is non-null here. It draws the bars and then picks one of three texts, depending
     * on whether the selected week is current and whether the screen is in reward mode.
     */
    private void showWeeklyData(){
        completed_text.setText(" "+ prefs.getString("you_have_completed","You've completed") +" ");
        this_week_text.setText(" "+ prefs.getString("lessons_this_week_so_far","lessons this week so far.") +" ");
        weekly_reward_completed_text.setText(prefs.getString("you_have_completed","You've completed") +" ");

        String past_week = " " + prefs.getString("lessons_past_week", "#1.");
        // The "#1" placeholder is replaced with the plan count as pluralized by
        // AppUtils.pluralize. replaceAll treats the pattern as a regex, but "#1" contains no
        // special characters.
        past_week = past_week.replaceAll("#1", AppUtils.pluralize(Integer.valueOf(weeklyPlanLessons).intValue(),"lesson"));
        past_week_text.setText(past_week);

        // Bars are filled by day index 1 (Monday) through 7 (Sunday). A day missing from
        // weeklyDays gets 0 and a zero-height bar with no label.
        animateGraphBar(graph_pivot_height_mon, graph_numlessons_mon, getLessonCountForDay(1), more_than_5_mon);
        animateGraphBar(graph_pivot_height_tue, graph_numlessons_tue, getLessonCountForDay(2), more_than_5_tue);
        animateGraphBar(graph_pivot_height_wed, graph_numlessons_wed, getLessonCountForDay(3), more_than_5_wed);
        animateGraphBar(graph_pivot_height_thu, graph_numlessons_thu, getLessonCountForDay(4), more_than_5_thu);
        animateGraphBar(graph_pivot_height_fri, graph_numlessons_fri, getLessonCountForDay(5), more_than_5_fri);
        animateGraphBar(graph_pivot_height_sat, graph_numlessons_sat, getLessonCountForDay(6), more_than_5_sat);
        animateGraphBar(graph_pivot_height_sun, graph_numlessons_sun, getLessonCountForDay(7), more_than_5_sun);

        // The completed total is summed from the per-day rows, not read from a separate total
        // field.
        int completed = 0;
        for(WeeklyAchievementByDay day: weeklyDays){
            completed += day.anCount;
        }
        completed_numlessons_text.setText(completed +"");
        weekly_reward_completed_numlessons_text.setText(completed +"");

        String xy = " " + prefs.getString("x_of_y", "of") + " ";
        x_of_y_text.setText(xy);
        weekly_reward_x_of_y_text.setText(xy);

        weeklyplan_numlessons_text.setText(weeklyData.weeklyRewardData.anWeeklyPlan +"");
        weeklyreward_numlessons_text.setText(weeklyData.weeklyRewardData.anWeeklyPlan +"");

        int weekly_plan = weeklyData.weeklyRewardData.anWeeklyPlan;

        // The current week shows progress text and possibly a reminder. A past week in the default
        // mode switches to the reward box using weeklyRewardData. Reward mode blanks on_plan and
        // shows only the plan text.
        if(CalendarUtils.isCurrentWeek(selectedWeekCalendar)){
            weekly_achivement_summary_bottomtext.setVisibility(View.VISIBLE);
            weekly_reward_summary_bottombox.setVisibility(View.GONE);

            if(notificationCount==0 && !triggeredInMenu){
                notificationCount++;
            }

            // Example: with a plan of 10 and 12 completed, the difference is 2 and the text reads
            // that many lessons ahead; 10 completed takes the on-plan branch.
            if(completed>weekly_plan){
                String text = prefs.getString("weekly_achivement_ahead_plan", "You are #1 #2 ahead of plan!");
                int difference = completed - weekly_plan;
                text = text.replaceAll("#1", difference +"").replaceAll("#2", AppUtils.pluralize(difference,"lesson"));
                on_plan.setText(Html.fromHtml(text));
            }else if(completed==weekly_plan){
                on_plan.setText(prefs.getString("weekly_achivement_on_plan", "You are on plan!"));
            }else if(completed<weekly_plan){

                String text = prefs.getString("weekly_achivement_behind_plan", "You are #1 #2 behind plan!");
                int difference = weekly_plan - completed;

                String plans = difference+"";
                String lessons = AppUtils.pluralize(difference,"lesson");
                text = text.replaceAll("#1", plans).replaceAll("#2", lessons);
                on_plan.setText(Html.fromHtml(text));

                // The reminder threshold spreads the plan evenly over seven days and multiplies by
                // today's index, truncating the result. For a plan of 10 on a Thursday (index 4),
                // 10/7*4 is about 5.71, which becomes 5: with 4 completed the reminder is shown,
                // and with 5 it is not.
                boolean showReminder = false;
                int weekDayIndex = getWeekDayIndex();
                float weekDayPortion = weekly_plan / 7.0f;
                float minimumViableWeekDayPortion = weekDayPortion * weekDayIndex;
                int minimumAchivements = (int)minimumViableWeekDayPortion;

                if(completed < minimumAchivements){
                    showReminder = true;
                }

                if(showReminder){
                    // A daysBefore of 0 makes buildGoalReminderText measure against the current
                    // day, and false asks for the bold HTML form of the number.
                    text = buildGoalReminderText( 0,weekly_plan, completed, false) + " " + translate("weekly_goal_notification_2");
                    reminder_notification_text.setText(Html.fromHtml(text));
                }
            }else if(completed>weekly_plan){
                String text = prefs.getString("weekly_achivement_ahead_plan", "You are #1 #2 ahead of plan!");
                int difference = completed - weekly_plan;
                text = text.replaceAll("#1", difference+"").replaceAll("#2", AppUtils.pluralize(difference,"lesson"));
                on_plan.setText(Html.fromHtml(text));
            }

            // This replaces the this_week_text set at the top of the method with the plan count
            // filled into the "#1" placeholder.
            String past_week_lessons = " " + prefs.getString("lessons_this_week_so_far", "#1 this week.");

            past_week_lessons = past_week_lessons.replaceAll("#1", AppUtils.pluralize(weekly_plan,"lesson"));


            this_week_text.setText(past_week_lessons);
        }else if(!isWeeklyReward){
                // When a past week is browsed in the default mode, the reward box shows that
                // week's count, plan and peanuts from the loaded data.
                showRewardSummary(queLanguage, ansLanguage, weeklyData.weeklyRewardData.anCount, weeklyData.weeklyRewardData.anWeeklyPlan, weeklyData.weeklyRewardData.anPeanuts);
        }else {
                on_plan.setText("");

                String past_week_lessons = " " + prefs.getString("lessons_this_week_so_far", "#1 this week.");

                past_week_lessons = past_week_lessons.replaceAll("#1", AppUtils.pluralize(weekly_plan,"lesson"));

                this_week_text.setText(past_week_lessons);
        }

    }

    /**
     * Each label falls back to its English default when the pref key is missing.
     */
    private void setLocalizedLabels(){

        graph_text_mon.setText(prefs.getString("monday_short","Mon."));
        graph_text_tue.setText(prefs.getString("tuesday_short","Tue."));
        graph_text_wed.setText(prefs.getString("wednesday_short","Wed."));
        graph_text_thu.setText(prefs.getString("thursday_short","Thu."));
        graph_text_fri.setText(prefs.getString("friday_short","Fri."));
        graph_text_sat.setText(prefs.getString("saturday_short","Sat."));
        graph_text_sun.setText(prefs.getString("sunday_short","Sun."));
        continue_button.setText(prefs.getString("continue","Continue"));
    }

    /**
     * Returns how many more lessons are needed by the target day, or "" when none are needed. The
     * target day is now shifted by daysBefore, which is added as minutes. Up to Saturday the goal
     * is the integer plan/7 times the Monday-first day index; on Sunday it is the whole plan.
     */
    private String buildGoalReminderText(double daysBefore, int weekly_plan, int completed, boolean forNotification){
        String text = "";

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(GregorianCalendar.MINUTE, (int)daysBefore);

        int maxWeekday = calendar.get(GregorianCalendar.DAY_OF_WEEK);
        // For notifications, when today is Sunday and the shifted time falls on a Monday, the
        // target lies in the next week, so no text is produced.
        if (forNotification) {
            GregorianCalendar currentCalendar = new GregorianCalendar();
            if((currentCalendar.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.SUNDAY)
                    && maxWeekday==GregorianCalendar.MONDAY){

                return "";
            }
        }

        // Converts Calendar's Sunday-first numbering to the Monday-first index 1 to 7.
        if(maxWeekday==GregorianCalendar.SUNDAY){
            maxWeekday = 7;
        }else{
            maxWeekday -= 1;
        }

        // Integer division drops the remainder. For a plan of 10 the step is 1 per day, so on a
        // Thursday (4) with 2 completed, max_done is 4 and needed is 2. This goal is lower than
        // the rounded threshold used in showWeeklyData, which is 5 for the same inputs.
        int weekDay = weekly_plan / 7;
        int max_done = weekDay * maxWeekday;
        int needed = max_done-completed;

        // On Sunday the whole plan counts: for a plan of 10 with 7 completed, needed is 3.
        if(maxWeekday==7){
            needed = weekly_plan-completed;
        }
            text = translate("weekly_goal_notification_1");
            if(needed>0){
                // Notifications get a plain number, while the screen text wraps it in bold tags
                // for Html.fromHtml.
                if(forNotification) {
                    text = text.replace("#1", "" + needed);
                }else {
                    text = text.replace("#1", "<b>" + needed + "</b>");
                }
            }else{
                return "";
            }
            text = text.replace("#2", AppUtils.pluralize(needed, "lesson"));

        return text;
    }

    /**
     * Bar rows are capped at 6: counts 0 to 5 give that many rows, and any larger count gives 6
     * rows plus the more-than-5 marker. The target height is rows times graphLineUnitHeight, plus
     * one line height when rows is above 0. For example, with a unit of 12 px, a line of 2 px and
     * 3 lessons, the target is 36 + 2 = 38. The bar always grows from 0 over two seconds with
     * deceleration, so reloading a week regrows every bar.
     */
    private void animateGraphBar(final RelativeLayout lineContainer, final TextView lineNumLessons, final int numberOfLessons, final View moreThanLayout){
        if(numberOfLessons > 5){
            moreThanLayout.setVisibility(View.VISIBLE);
        }else{
            moreThanLayout.setVisibility(View.GONE);
        }
        // The label is cleared so that it reappears only once the bar reaches its row height;
        // zero-lesson days never get one.
        lineNumLessons.setText("");
        int rowsReached = numberOfLessons < 6? numberOfLessons : 6;

        int positiveLineShift = 0;
        if(rowsReached>0){
            positiveLineShift = Math.round(getResources().getDimension(R.dimen.weekly_ach_graph_line_height));
        }
        int lineHeight = (int)(rowsReached * graphLineUnitHeight) + positiveLineShift;
        ValueAnimator alphaAnim = ValueAnimator.ofInt(0, lineHeight);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                int h =(Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams lp = lineContainer.getLayoutParams();
                lp.height = h;
                lineContainer.setLayoutParams(lp);

                // The label threshold leaves out the extra line shift, so the number shows just
                // before the animation ends.
                if(h>=(int)(rowsReached * graphLineUnitHeight) && numberOfLessons>0){
                    lineNumLessons.setText(""+numberOfLessons);
                }
            }
        });
        alphaAnim.setDuration(2000);
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.start();
    }

    /**
     * Sets the date range label at once and then starts an asynchronous fetch. The bars and texts
     * are updated only when the observer fires, and the loading bar stays visible until then.
     */
    private void loadWeek(GregorianCalendar selectedWeekCalendar){

        weeklyDays.clear();

        loading_bar.setVisibility(View.VISIBLE);
        SimpleDateFormat from = new SimpleDateFormat("dd.MM.");
        SimpleDateFormat to = new SimpleDateFormat("dd.MM.yyyy");

        // Works on a clone so that walking back to Monday does not move selectedWeekCalendar. A
        // Wednesday steps back two days, and a Sunday steps back six, so weeks run Monday to
        // Sunday.
        GregorianCalendar previousMondayCal = (GregorianCalendar)selectedWeekCalendar.clone();
        while(previousMondayCal.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.MONDAY)
        {
            previousMondayCal.add(GregorianCalendar.DAY_OF_YEAR, -1);
        }
        GregorianCalendar previousSundayCal = (GregorianCalendar)previousMondayCal.clone();
        // Adding 6 to DAY_OF_WEEK moves the date six days forward, from the Monday to that week's
        // Sunday.
        previousSundayCal.add(GregorianCalendar.DAY_OF_WEEK, 6);

        Date monday = previousMondayCal.getTime();
        String fromText = from.format(monday);

        Date sunday = previousSundayCal.getTime();
        String toText = to.format(sunday);

        String dateFrame = fromText+"-"+toText;
        from_to_days_text.setText(dateFrame);

        if (weeklyDataLiveData != null) {
            weeklyDataLiveData.removeObservers(this);
        }
        // Each request gets its own LiveData, and the background task holds that instance, so
        // results for different weeks never share a channel.
        weeklyDataLiveData = new MutableLiveData<>();
        final MutableLiveData<WeeklyAchievementData> requestLiveData = weeklyDataLiveData;
        // The repository gets its own copy of the calendar, so later navigation cannot change
        // which week the running request asks for.
        final GregorianCalendar requestCalendar = (GregorianCalendar) selectedWeekCalendar.clone();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The current zone's offset from UTC in milliseconds, taken at this moment, is
                // passed along with the language pair and week.
                weeklyAchievementRepository.loadWeeklyAchievement(requestLiveData, queLanguage, ansLanguage, requestCalendar, 2, TimeZone.getDefault().getOffset(System.currentTimeMillis()));
            }
        });

        // LiveData calls observers on the main thread, so the views can be updated directly here.
        // new_item and its list must be non-null, since both are used without a check.
        final Observer<WeeklyAchievementData> dayListObserver = new Observer<WeeklyAchievementData>() {
            @Override
            public void onChanged(@Nullable WeeklyAchievementData new_item) {
                weeklyDays.clear();
                weeklyDays.addAll(new_item.list);
                weeklyData = new_item;
                showWeeklyData();

                loading_bar.setVisibility(View.GONE);
            }
        };

        // Observing with this activity as the lifecycle owner delivers results only while the
        // activity is started and drops the observer when it is destroyed.
        weeklyDataLiveData.observe(this, dayListObserver);
    }

    /**
     * Linear search over the loaded rows. The first row with a matching anDOW wins, and a missing
     * day yields 0.
     */
    private int getLessonCountForDay(int day){
        for(WeeklyAchievementByDay aDay: weeklyDays){
            if(day==aDay.anDOW){
                return aDay.anCount;
            }
        }
        return 0;
    }

    /**
     * Default mode reads the language pair and plan from prefs. _WEEKLY_PLAN is stored as a
     * string, and a non-numeric value throws NumberFormatException.
     */
    public void loadSavedWeekPlan(){

        // The default mode always shows the progress box and hides the reward box until
        // showWeeklyData decides otherwise.
        weekly_achivement_summary_bottomtext.setVisibility(View.VISIBLE);
        weekly_reward_summary_bottombox.setVisibility(View.GONE);

        queLanguage = prefs.getString("_QUE", null);
        ansLanguage = prefs.getString("_ANS", null);
        weeklyPlanLessons = Integer.parseInt(prefs.getString("_WEEKLY_PLAN","0"));

        from_to_lng_text.setText(getLanguagePairText(queLanguage, ansLanguage));
        loadWeek(selectedWeekCalendar);
    }

    /**
     * Sets the languages and plan and fills the reward box. que and ans must be non-null because
     * toLowerCase is called on them. With a plan of 0, any count meets the goal, so the achieved
     * text is shown.
     */
    public void showRewardSummary(String que, String ans, int achived, int planned, int peanuts){
        weekly_achivement_summary_bottomtext.setVisibility(View.GONE);
        weekly_reward_summary_bottombox.setVisibility(View.VISIBLE);

        queLanguage = que;
        ansLanguage = ans;
        weeklyPlanLessons = planned;
        from_to_lng_text.setText(translate("f" + queLanguage.toLowerCase()) + " " + translate("t" + ansLanguage.toLowerCase()));

        if(achived >= weeklyPlanLessons){
            achived_weekly_goal.setText(prefs.getString("achieved_weekly_goal","You've achieved your weekly goal!"));
        }else{
            achived_weekly_goal.setText(prefs.getString("not_achieved_weekly_goal","You didn't achieve your weekly goal."));
        }

        weekly_reward_peanuts.setText(String.valueOf(peanuts));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When BaseActivity sets redirecting, no layout is set and no views are bound, so nothing
        // below may run.
        if(redirecting){
            return;
        }

        setContentView(R.layout.activity_weekly_achievement);
        ButterKnife.bind(this);

        QApplication application = (QApplication) getApplication();
        weeklyAchievementRepository = application.getWeeklyAchievementRepository();



        // A left swipe moves to the next week and a right swipe to the previous week; vertical
        // swipes do nothing. The permission checks in the goTo methods still apply.
        linearLayoutMain.setOnTouchListener(new OnSwipeTouchListener(WeeklyPlanSummaryActivity.this){

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeLeft() {
                goToNextWeek();
            }
            @Override
            public void onSwipeRight() {
                goToPreviousWeek();
            }

            @Override
            public void onSwipeBottom() {

            }
        });


        // Each dimension is rounded to whole pixels before the two are added, so a unit height
        // built from several rows carries no fractional drift.
        graphLineUnitHeight = Math.round(getResources().getDimension(R.dimen.weekly_ach_graph_line_spacing));
        graphLineUnitHeight += Math.round(getResources().getDimension(R.dimen.weekly_ach_graph_line_height));

        continue_button.setOnTouchListener(AppUtils.buttonTouchListener);
        share_button.setOnTouchListener(AppUtils.buttonTouchListener);

        setToolbarTitle(prefs.getString("weekly_achivement","Weekly Achievement"));

        Intent intentDetails = getIntent();
        // These extras select the entry mode below; missing extras fall back to default mode with
        // menu triggering.
        isWeeklyReward = intentDetails.getBooleanExtra("weekly_reward", false);

        triggeredInMenu = intentDetails.getBooleanExtra("extra_triggered_in_menu", true);
        triggeredByCourseSelection = intentDetails.getBooleanExtra("triggerByCourseSelection", false);

        // There are three entry modes. Course selection uses the languages and plan from the
        // intent. The default mode uses saved prefs. Weekly reward shows the previous week.
        // Both the course-selection and reward modes hide the week arrows.
        if(triggeredByCourseSelection){
            previous_week.setVisibility(View.GONE);
            next_week.setVisibility(View.GONE);
            weekly_achivement_summary_bottomtext.setVisibility(View.VISIBLE);
            weekly_reward_summary_bottombox.setVisibility(View.GONE);
            queLanguage = intentDetails.getStringExtra("_QUE");
            ansLanguage = intentDetails.getStringExtra("_ANS");
            weeklyPlanLessons  = intentDetails.getIntExtra("_WEEKLY_PLAN", 0);

            from_to_lng_text.setText(translate("f" + queLanguage.toLowerCase()) + " " + translate("t" + ansLanguage.toLowerCase()));

            loadWeek(selectedWeekCalendar);
        }else if(!isWeeklyReward){
            loadSavedWeekPlan();
        }else{

            // Reward mode selects a moment seven days back, so the graph shows the previous week.
            // When the data arrives, showWeeklyData takes its reward-mode branch because that week
            // is not current, leaving the intent values in the reward box.
            GregorianCalendar calendar = CalendarUtils.now();
            calendar.add(GregorianCalendar.DAY_OF_YEAR, -7);

            showRewardSummary( intentDetails.getStringExtra("_QUE"),
                    intentDetails.getStringExtra("_ANS"),
                    intentDetails.getIntExtra("_ANCOUNT", 0),
                    intentDetails.getIntExtra("_WEEKLY_PLAN", 0),
                    intentDetails.getIntExtra("_GAINED_PEANUTS", 0)
            );

            // selectedWeekCalendar is replaced before loadWeek, so any later navigation would
            // start from the previous week.
            selectedWeekCalendar = calendar;
            loadWeek(calendar);

            previous_week.setVisibility(View.GONE);
            next_week.setVisibility(View.GONE);
        }


        setLocalizedLabels();
    }

    public void setToolbarTitle(String titleString) {
        // Looks up title_text in the layout set in onCreate, so this must run after
        // setContentView.
        TextView toolbarTitle = (TextView) findViewById(R.id.title_text);
        toolbarTitle.setText(titleString);
    }

    @OnClick(R.id.continue_button)
    public void onContinueClick() {
        finish();
    }

    @OnTouch(R.id.next_week)
    public boolean onNextWeekTouch(MotionEvent ev){
        if(ev.getAction()== MotionEvent.ACTION_DOWN) {
            goToNextWeek();
        }
        return true;
    }

    @OnTouch(R.id.previous_week)
    public boolean onPreviousWeekTouch(MotionEvent ev){
        if(ev.getAction()== MotionEvent.ACTION_DOWN) {
            goToPreviousWeek();
        }
        return true;
    }

    @OnClick(R.id.share_button)
    public void onShareClick() {
        // Captures the wa_master_view subtree as an image and passes it to shareScreenshot.
        shareScreenshot(ScreenshotUtils.takeScreenshot(findViewById(R.id.wa_master_view)));
    }
}
