/*
 * Shows a ranked list of players for a chosen time period and course filter; the list is fetched
 * from a web service and drawn through an inner ArrayAdapter. Period buttons (days, weeks, months,
 * years, Σ) and course buttons set mode flags, the question and answer language filters, and a
 * pair of day offsets, rangeStart and rangeEnd. loadPlayers sends these to DailyPlayersWS together
 * with the Period value. Arrow taps and horizontal swipes shift the offsets one period back or
 * forward, and month and year steps take their size from a shared Calendar that resetPeriodButtons
 * re-creates shifted to CET wall-clock time. The service callback turns the returned rows into
 * PlayerEntry items, inserting a "..." row where positions skip, sets the period caption, and
 * scrolls toward the current user's row. Without the EXTRA_STATS permission the period buttons
 * open a subscription popup instead of changing the view.
 */
package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.jalribex.android.qlango.user_session.Permission;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.DailyPlayersWS;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.model.SubscriptionEventSource;

import com.google.android.flexbox.FlexboxLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DailyPlayersActivity extends BaseActivity {

    /**
     * The annotated fields below are filled by ButterKnife.bind in onCreate, so they are null
     * until that call; nothing may touch them before setContentView and bind have run.
     */
    @BindView(R.id.daily_players_listView)
    ListView daily_players_ListView;
    @BindView(R.id.index)
    TextView index;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.continue_button)
    Button continue_button;
    @BindView(R.id.change_nickname_text)
    TextView change_nickname_text;
    @BindView(R.id.days_button)
    Button days_button;
    @BindView(R.id.weeks_button)
    Button weeks_button;
    @BindView(R.id.months_button)
    Button months_button;
    @BindView(R.id.years_button)
    Button years_button;
    @BindView(R.id.all_button)
    Button all_button;
    @BindView(R.id.games_button)
    Button games_button;
    @BindView(R.id.points_button)
    Button points_button;
    @BindView(R.id.peanuts_button)
    Button peanuts_button;
    @BindView(R.id.time_button)
    Button time_button;
    @BindView(R.id.text_above_wp_footer)
    LinearLayout text_above_wp_footer;
    @BindView(R.id.constraintLayoutNavigacija)
    ConstraintLayout constraintLayoutNavigacija;
    /**
     * In the month and year views this arrow and next_arrow are hidden and disabled when the user
     * lacks EXTRA_STATS; onNextArrowclick makes next_arrow visible again after a step.
     */
    @BindView(R.id.previous_arrow)
    ImageButton previus_arrow;
    @BindView(R.id.next_arrow)
    ImageButton next_arrow;
    @BindView(R.id.button_current_course)
    Button button_current_course;
    @BindView(R.id.button_from_qlng)
    Button button_from_qlng;
    @BindView(R.id.button_into_alng)
    Button button_into_alng;
    @BindView(R.id.linearlayout_secondrowbuttons)
    LinearLayout linearlayout_secondrowbuttons;
    @BindView(R.id.relativelayout_current_course)
    RelativeLayout relativelayout_current_course;
    @BindView(R.id.relativelayout_from_qlng)
    RelativeLayout relativelayout_from_qlng;
    @BindView(R.id.relativelayout_into_alng)
    RelativeLayout relativelayout_into_alng;
    @BindView(R.id.imageview_current_qlng)
    ImageView imageview_current_qlng;
    @BindView(R.id.imageview_current_alng)
    ImageView imageview_current_alng;
    @BindView(R.id.imageview_current_arrow)
    ImageView imageview_current_arrow;
    @BindView(R.id.imageview_from_arrow)
    ImageView imageview_from_arrow;
    @BindView(R.id.imageview_from_flag)
    ImageView imageview_from_flag;
    @BindView(R.id.imageview_into_flag)
    ImageView imageview_into_flag;
    @BindView(R.id.imageview_into_arrow)
    ImageView imageview_into_arrow;
    /**
     * The blocker and the progress bar are shown together while a load is in flight and hidden
     * together in both outcomes of the service callback, so taps cannot start a second load
     * halfway through.
     */
    @BindView(R.id.mode_selection_click_blocker)
    Button daily_players_click_blocker;
    @BindView(R.id.mode_selection_loading_bar)
    ProgressBar daily_players_loading_bar;
    @BindView(R.id.from_to_days_text)
    TextView from_to_days_text;
    @BindView(R.id.no_entries_text)
    TextView no_entries_text;
    @BindView(R.id.button_all_courses)
    Button button_all_courses;
    @BindView(R.id.wof_share_button)
    ImageButton wof_share_button;
    /**
     * 1-based count of the current user's row among the real player rows of the last load, or 0 if
     * the user was not found; the callback uses it to decide where to scroll, and arrow taps and
     * resetPeriodButtons zero it before a new load.
     */
    private int userPosition;
    /**
     * Re-creates the shared calendar at the current time moved by the difference between the CET
     * offset and the device offset, so its fields read as CET wall-clock time. For example, a
     * device at UTC+0 in winter gets +3600000 ms, so 23:30 on the device reads as 00:30 of the
     * next day.
     */
    private void updateCalendarOffset() {
        Calendar calendar = Calendar.getInstance();

        TimeZone timeZone = TimeZone.getTimeZone("CET");
        int offsetInMillis = timeZone.getOffset(System.currentTimeMillis());

        offsetInMillis -= TimeZone.getDefault().getOffset(System.currentTimeMillis());

        calendar.add(Calendar.MILLISECOND, offsetInMillis);
        this.calendar = calendar;
    }
    private void applyCetOffset() {
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("CET");
        int offsetInMillis = timeZone.getOffset(System.currentTimeMillis());
        offsetInMillis -= TimeZone.getDefault().getOffset(System.currentTimeMillis());
        cal.add(Calendar.MILLISECOND, offsetInMillis);
    }

    /**
     * Binds PlayerEntry items to item_data rows. Each row shows a position, a count and a user
     * name, and there are special layouts for the gap marker, the current user and a trailing
     * total row.
     */
    public class PlayerAdapter extends ArrayAdapter<PlayerEntry> {
        // View lookup cache
        private class ViewHolder {
            TextView indexView;
            TextView countView;
            TextView userNameView;
        }

        /**
         * The item_data layout passed to super is never used by the base class here, because
         * getView inflates item_data itself.
         */
        public PlayerAdapter(Context context, ArrayList<PlayerEntry> playerEntries) {
            super(context, co.uk.jalribex.android.qlango.R.layout.item_data, playerEntries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            PlayerEntry playerEntry = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag

            // A null convertView means the ListView has no recycled row to offer, so a new row is
            // inflated and its three TextViews are looked up once and cached in a ViewHolder.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(co.uk.jalribex.android.qlango.R.layout.item_data, parent, false);
                viewHolder.indexView = convertView.findViewById(co.uk.jalribex.android.qlango.R.id.index);
                viewHolder.indexView.setSingleLine(true);
                viewHolder.countView = convertView.findViewById(co.uk.jalribex.android.qlango.R.id.count);
                viewHolder.userNameView = convertView.findViewById(co.uk.jalribex.android.qlango.R.id.userName);

                // Storing the holder in the tag lets a recycled row skip findViewById on later
                // binds.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The light typeface is set again on every bind because rows are recycled: a row that
            // showed the current user or the total in the heavier face would keep it when reused
            // for an ordinary player.
            Typeface formatStandard = Typeface.create("sans-serif-light", Typeface.NORMAL);
            viewHolder.userNameView.setTypeface(formatStandard);

            viewHolder.countView.setTypeface(formatStandard);
            viewHolder.indexView.setTypeface(formatStandard);
            // A "..." entry marks skipped positions. It has no position or count of its own (both
            // default to 0), so those cells are cleared instead of showing "0." and "0".
            if (playerEntry.userName.equals("..."))
            {
                viewHolder.userNameView.setText("...");
                viewHolder.countView.setText("");
                viewHolder.indexView.setText("");
            }
            else if (playerEntry.userName.equals(QUser.getInstance().getUsername())) {
                // The row of the logged-in user, matched by exact user name, is drawn in plain
                // "sans-serif" instead of the light face so it stands out.
                viewHolder.userNameView.setText(playerEntry.userName);
                viewHolder.countView.setText("" +playerEntry.count);
                viewHolder.indexView.setText(playerEntry.position +".");
                Typeface formatBold = Typeface.create("sans-serif", Typeface.NORMAL);
                viewHolder.userNameView.setTypeface(formatBold);
                viewHolder.countView.setTypeface(formatBold);
                viewHolder.indexView.setTypeface(formatBold);
            } else if (position == getCount()-1 && playerEntry.userName.equals("Total")) {
                viewHolder.userNameView.setText(translate("wof_total"));
                viewHolder.countView.setText("" +playerEntry.count);
                viewHolder.indexView.setText(playerEntry.position +" ");
                Typeface formatBold = Typeface.create("sans-serif", Typeface.NORMAL);
                viewHolder.userNameView.setTypeface(formatBold);
                viewHolder.countView.setTypeface(formatBold);
                viewHolder.indexView.setTypeface(formatBold);
            } else {
                // Ordinary player row: the position is followed by a dot, for example position 7
                // shows as "7.".
                viewHolder.userNameView.setText(playerEntry.userName);
                viewHolder.countView.setText("" +playerEntry.count);
                viewHolder.indexView.setText(playerEntry.position +".");
            }
            // Return the completed view to render on screen
            return convertView;
        }
    }

    /**
     * One row of the list. position and count come from the service row, and userName decides the
     * special layouts in getView.
     */
    public class PlayerEntry {
        public int position;
        public int count;
        public String userName;

        public PlayerEntry(int position, String userName, int count) {
            this.position = position;
            this.count = count;
            this.userName = userName;
        }
        /**
         * Used only for the "..." gap row, so position and count stay 0.
         */
        public PlayerEntry( String userName) {

            this.userName = userName;
        }
    }
    /**
     * Shared calendar that month and year arrow steps move and read to size their jumps.
     * resetPeriodButtons replaces it with a fresh CET-shifted instance, so each period button
     * starts from the current date again.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Set in onCreate and on each refreshing resume; onResume compares against it in milliseconds.
     */
    Calendar lastRefreshTime;
    /**
     * Time of the last accepted loadPlayers call. Handlers set it to a date in 2016 (month index 1
     * in Calendar is February) so that the 100 ms throttle in loadPlayers can never reject their
     * next load.
     */
    Calendar lastLoadTime;
    /**
     * Backing list of the adapter. loadPlayers clears it and the service callback refills it, so
     * its identity must stay the same for notifyDataSetChanged to show the new rows.
     */
    ArrayList<PlayerEntry> entries = new ArrayList<>();
    PlayerAdapter playerAdapter;

    int countType;
    /**
     * Raw rows filled by DailyPlayersWS. They include marker rows carrying dates in the user-name
     * field, so their count is not the number of players shown.
     */
    List<QlangoGameDataWebService<Void, Void, Void>.DailyPlayersModel> dailyPlayers = new ArrayList<>();

    /**
     * value is the number sent to the service as the period type, from 1 for DAY up to 5 for ALL.
     */
    public enum Period {
        DAY(1),
        WEEK(2),
        MONTH(3),
        YEAR(4),
        ALL(5);
        final int value;

        Period(int value) {
            this.value = value;
        }
    }

    /**
     * Each show*Period method sets its own flag and clears the other four, and a cleared flag
     * makes that method recompute its range from today. resetPeriodButtons clears all five.
     */
    private boolean dayMode = false;
    private boolean weekMode = false;
    private boolean monthMode = false;
    private boolean yearMode = false;
    private boolean allMode = false;

    /**
     * Language filters sent to the service. "ALL" is the value used when a side is not restricted;
     * the course buttons fill them from the "_QUE" and "_ANS" preferences.
     */
    String answerFilter = "";
    String questionFilter = "";

    /**
     * Day offsets for the shown period, passed to the service. Every path in this class keeps
     * rangeStart above rangeEnd; stepping back raises both and stepping forward lowers both. Day
     * view starts at 1 and 0.
     */
    int rangeStart = 0;
    int rangeEnd = 0;
    /**
     * Used by the next arrow in month view: moves the shared calendar one month forward, keeping
     * the day of month (1 after a step back), and returns the new month's length. From February
     * this returns 31 for March.
     */
    private int getDaysInPreviousMonthCount() {
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    /**
     * Used by the next arrow in year view: moves the shared calendar one year forward and returns
     * that year's length, 366 for a leap year and 365 otherwise.
     */
    private int getDaysInNextYearCount() {
        calendar.set(calendar.get(Calendar.YEAR)+1, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    }
    /**
     * Moves the shared calendar one month back and returns that month's length. The shift
     * persists, and the day is set to the 1st so the new month cannot roll over.
     */
    private int getDaysInPreviousMonthOffset() {
        // Example: with the calendar anywhere in March it becomes 1 February and the method
        // returns 28, or 29 in a leap year.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)-1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    /**
     * Used by the previous arrow in year view: moves the shared calendar one year back, keeping
     * month and day, and returns the length of that earlier year.
     */
    private int getDaysInPreviousYearCount() {
        calendar.set(calendar.get(Calendar.YEAR)-1, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    }
    /**
     * The extra tells the summary screen it was opened from here rather than from a menu.
     */
    private void openWeeklyPlanSummary() {
        Intent intent = new Intent(this, WeeklyPlanSummaryActivity.class);
        intent.putExtra("extra_triggered_in_menu", false);
        startActivity(intent);
    }

    /**
     * Reloads the list for whichever period flag is set. The range is not changed, because the
     * matching show method skips recomputation when its flag is already true. Used after a course
     * or count filter changes. The Σ view hides the arrows' container.
     */
    private void updateNavigation() {
        ConstraintLayout layout = (ConstraintLayout) findViewById(co.uk.jalribex.android.qlango.R.id.constraintLayoutNavigacija);

        if (dayMode) {
            layout.setVisibility(View.VISIBLE);
            layout.setEnabled(true);
            showDayPeriod();
        } else if (weekMode) {
            layout.setVisibility(View.VISIBLE);
            layout.setEnabled(true);
            showWeekPeriod();
        } else if (monthMode) {
            layout.setVisibility(View.VISIBLE);
            layout.setEnabled(true);
            showMonthPeriod();
        } else if (yearMode) {
            layout.setVisibility(View.VISIBLE);
            layout.setEnabled(true);
            showYearPeriod();
        } else if (allMode) {
            layout.setVisibility(View.INVISIBLE);
            layout.setEnabled(false);
            showAllPeriod();
        }
    }

    /**
     * Clears the period state before a period button takes effect. It restores the unselected
     * style on all five period buttons, re-enables them, clears every mode flag and zeroes
     * userPosition. Because the flags are cleared, the next show*Period call recomputes its range
     * from today.
     */
    private void resetPeriodButtons() {
        // A fresh CET-shifted calendar undoes any month or year steps made earlier, so later arrow
        // steps are sized from the current month or year.
        updateCalendarOffset();
        applyCetOffset();
        userPosition = 0;
        days_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
        weeks_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
        months_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
        years_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
        all_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
        days_button.setEnabled(true);
        weeks_button.setEnabled(true);
        months_button.setEnabled(true);
        years_button.setEnabled(true);
        all_button.setEnabled(true);
        dayMode = false;
        weekMode = false;
        monthMode = false;
        yearMode = false;
        allMode = false;

        // setTextAppearance(int) exists only from API 23 (M); older devices need the deprecated
        // Context overload.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            days_button.setTextAppearance(this,co.uk.jalribex.android.qlango.R.style.moderButton);
            weeks_button.setTextAppearance(this,co.uk.jalribex.android.qlango.R.style.moderButton);
            months_button.setTextAppearance(this, co.uk.jalribex.android.qlango.R.style.moderButton);
            years_button.setTextAppearance(this, co.uk.jalribex.android.qlango.R.style.moderButton);
            all_button.setTextAppearance(this, co.uk.jalribex.android.qlango.R.style.moderButton);

        } else {
            days_button.setTextAppearance(co.uk.jalribex.android.qlango.R.style.moderButton);
            weeks_button.setTextAppearance(co.uk.jalribex.android.qlango.R.style.moderButton);
            months_button.setTextAppearance(co.uk.jalribex.android.qlango.R.style.moderButton);
            years_button.setTextAppearance(co.uk.jalribex.android.qlango.R.style.moderButton);
            all_button.setTextAppearance(co.uk.jalribex.android.qlango.R.style.moderButton);
        }
    }

    /**
     * Sets fixed dp sizes on the three course buttons and their flag and arrow images. Each
     * LayoutParams is cast to the type its parent needs (FlexboxLayout for the course containers,
     * RelativeLayout for the images), so a layout change that moves these views into another
     * parent type would make the casts throw.
     */
    private void resizeLayouts() {

        FlexboxLayout.LayoutParams button_current_course_params = (FlexboxLayout.LayoutParams) relativelayout_current_course.getLayoutParams();
        FlexboxLayout.LayoutParams button_from_qlng_params = (FlexboxLayout.LayoutParams) relativelayout_from_qlng.getLayoutParams();
        FlexboxLayout.LayoutParams button_into_alng_params = (FlexboxLayout.LayoutParams) relativelayout_into_alng.getLayoutParams();

        RelativeLayout.LayoutParams imageview_current_qlng_params = (RelativeLayout.LayoutParams) imageview_current_qlng.getLayoutParams();
        RelativeLayout.LayoutParams imageview_current_arrow_params = (RelativeLayout.LayoutParams) imageview_current_arrow.getLayoutParams();
        RelativeLayout.LayoutParams imageview_current_alng_params = (RelativeLayout.LayoutParams) imageview_current_alng.getLayoutParams();

        RelativeLayout.LayoutParams imageview_from_arrow_params = (RelativeLayout.LayoutParams) imageview_from_arrow.getLayoutParams();
        RelativeLayout.LayoutParams imageview_from_flag_params = (RelativeLayout.LayoutParams) imageview_from_flag.getLayoutParams();
        RelativeLayout.LayoutParams imageview_into_arrow_params = (RelativeLayout.LayoutParams) imageview_into_arrow.getLayoutParams();
        RelativeLayout.LayoutParams imageview_into_flag_params = (RelativeLayout.LayoutParams) imageview_into_flag.getLayoutParams();

        // dpToPx converts density-independent units to pixels, so the sizes look the same across
        // screen densities; the current-course button is wider because it holds two flags and an
        // arrow.
        button_current_course_params.setWidth(AppUtils.dpToPx(this, 100));
        button_from_qlng_params.setWidth(AppUtils.dpToPx(this, 70));
        button_into_alng_params.setWidth(AppUtils.dpToPx(this, 70));

        button_current_course_params.topMargin = AppUtils.dpToPx(this, 10);
        relativelayout_current_course.setPadding(0, 0, 0, 0);

        button_from_qlng_params.topMargin = AppUtils.dpToPx(this, 10);
        relativelayout_from_qlng.setPadding(0, 0, 0, 0);

        button_into_alng_params.topMargin = AppUtils.dpToPx(this, 10);
        relativelayout_into_alng.setPadding(0, 0, 0, 0);

        imageview_current_qlng_params.height = AppUtils.dpToPx(this, 22);
        imageview_current_qlng_params.width = AppUtils.dpToPx(this, 24);

        imageview_current_arrow_params.height = AppUtils.dpToPx(this, 15);
        imageview_current_arrow_params.width = AppUtils.dpToPx(this, 15);

        imageview_current_alng_params.height = AppUtils.dpToPx(this, 22);
        imageview_current_alng_params.width = AppUtils.dpToPx(this, 24);

        imageview_from_arrow_params.height = AppUtils.dpToPx(this, 15);
        imageview_from_arrow_params.width = AppUtils.dpToPx(this, 15);

        imageview_into_arrow_params.height = AppUtils.dpToPx(this, 15);
        imageview_into_arrow_params.width = AppUtils.dpToPx(this, 15);

        imageview_from_flag_params.height = AppUtils.dpToPx(this, 22);
        imageview_from_flag_params.width = AppUtils.dpToPx(this, 24);

        imageview_into_flag_params.height = AppUtils.dpToPx(this, 22);
        imageview_into_flag_params.width = AppUtils.dpToPx(this, 24);

        // Setting the edited params back on each view is what requests a new layout pass with the
        // new sizes.
        imageview_current_qlng.setLayoutParams(imageview_current_qlng_params);
        imageview_current_arrow.setLayoutParams(imageview_current_arrow_params);
        imageview_current_alng.setLayoutParams(imageview_current_alng_params);

        imageview_from_flag.setLayoutParams(imageview_from_flag_params);
        imageview_from_arrow.setLayoutParams(imageview_from_arrow_params);

        imageview_into_arrow.setLayoutParams(imageview_into_arrow_params);
        imageview_into_flag.setLayoutParams(imageview_into_flag_params);

        relativelayout_current_course.setLayoutParams(button_current_course_params);
        relativelayout_from_qlng.setLayoutParams(button_from_qlng_params);
        relativelayout_into_alng.setLayoutParams(button_into_alng_params);

    }

    /**
     * Shows the question and answer language flags on the current-course and single-language
     * buttons. The "SLO" flag is used when a code has no drawable or is "ALL", and the buttons are
     * resized afterwards. Any exception is caught and the method returns without resizing.
     */
    private void updateFlags(String quelang, String anslang) {
        try {
            Drawable qFlag = getFlagDrawable(quelang);
            Drawable aFlag = getFlagDrawable(anslang);
            // A null drawable means the language code has no flag, so the "SLO" flag is used
            // instead.
            if (qFlag==null) qFlag = getFlagDrawable("SLO");
            if (aFlag==null) aFlag = getFlagDrawable("SLO");
            // "ALL" means no single language, and it also shows the "SLO" flag.
            if (!quelang.equals("ALL")) {
                imageview_current_qlng.setImageDrawable(qFlag);
                imageview_from_flag.setImageDrawable(qFlag);
            } else {
                imageview_current_qlng.setImageDrawable(getFlagDrawable("SLO"));
                imageview_from_flag.setImageDrawable(getFlagDrawable("SLO"));
            }
            if (!anslang.equals("ALL")) {
                imageview_current_alng.setImageDrawable(aFlag);
                imageview_into_flag.setImageDrawable(aFlag);
            } else {
                imageview_current_alng.setImageDrawable(getFlagDrawable("SLO"));
                imageview_into_flag.setImageDrawable(getFlagDrawable("SLO"));
            }
            resizeLayouts();
        } catch (Exception ex) {
            String message = ex.getMessage() + "n";
        }
    }
    /**
     * Highlights exactly one course button by its tag string ("current_course", "from_qlng",
     * "into_alng" or "all_courses") and disables it, so the selected choice cannot be tapped
     * again. The others get the default style and are enabled. An unknown tag leaves all four
     * unselected.
     */
    private void updateCourseSelection(String selectionView) {
        int from_qlng_selected = 0;
        int into_alng_selected = 0;
        int current_course_selected = 0;
        int all_courses_selected = 0;

        switch (selectionView) {
            case "current_course": {
                current_course_selected = 1;
                break;
            }
            case "from_qlng":{
                from_qlng_selected = 1;
                break;
            }
            case "into_alng":{
                into_alng_selected = 1;
                break;
            }
            case "all_courses":{
                all_courses_selected = 1;
                break;
            }
        }
        // A selected course container gets the white background, so its arrow switches to the
        // black image to stay visible; unselected ones use the white arrow on the default
        // background.
        if (current_course_selected != 0) {
            relativelayout_current_course.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
            imageview_current_arrow.setImageResource(co.uk.jalribex.android.qlango.R.drawable.ik_arrow_black);

            button_current_course.setEnabled(false);
        } else {
            relativelayout_current_course.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
            imageview_current_arrow.setImageResource(co.uk.jalribex.android.qlango.R.drawable.ik_arrow_white);
            button_current_course.setEnabled(true);
        }
        if (from_qlng_selected != 0) {
            relativelayout_from_qlng.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
            imageview_from_arrow.setImageResource(co.uk.jalribex.android.qlango.R.drawable.ik_arrow_black);

            button_from_qlng.setEnabled(false);
        } else {
            relativelayout_from_qlng.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
            imageview_from_arrow.setImageResource(co.uk.jalribex.android.qlango.R.drawable.ik_arrow_white);

            button_from_qlng.setEnabled(true);
        }
        if (into_alng_selected != 0) {
            relativelayout_into_alng.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
            imageview_into_arrow.setImageResource(co.uk.jalribex.android.qlango.R.drawable.ik_arrow_black);

            button_into_alng.setEnabled(false);
        } else {
            relativelayout_into_alng.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
            imageview_into_arrow.setImageResource(co.uk.jalribex.android.qlango.R.drawable.ik_arrow_white);

            button_into_alng.setEnabled(true);
        }
        // The all-courses control is a plain Button, so its selected state is shown through the
        // text style instead of an arrow image.
        if (all_courses_selected != 0) {
            button_all_courses.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);

            button_all_courses.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.belButton2);
            button_all_courses.setEnabled(false);
        } else {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                button_all_courses.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.wofButton);
            } else {
                button_all_courses.setTextAppearance(co.uk.jalribex.android.qlango.R.style.wofButton);
            }
            button_all_courses.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
            button_all_courses.setEnabled(true);
        }
        // Resizing afterwards because background changes can alter padding, which resizeLayouts
        // zeroes again.
        resizeLayouts();
    }
    /**
     * Restores the unselected style and enabled state on the count buttons before one of them is
     * marked as chosen.
     */
    private void resetCountButtons() {
        games_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
        points_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
        peanuts_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
        time_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
        all_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_login);
        games_button.setEnabled(true);
        points_button.setEnabled(true);
        peanuts_button.setEnabled(true);
        time_button.setEnabled(true);
        all_button.setEnabled(true);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            games_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.moderButton);
            points_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.moderButton);
            peanuts_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.moderButton);
            time_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.moderButton);
            all_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.moderButton);

        } else {
            games_button.setTextAppearance(co.uk.jalribex.android.qlango.R.style.moderButton);
            points_button.setTextAppearance(co.uk.jalribex.android.qlango.R.style.moderButton);
            peanuts_button.setTextAppearance(co.uk.jalribex.android.qlango.R.style.moderButton);
            time_button.setTextAppearance(co.uk.jalribex.android.qlango.R.style.moderButton);
            all_button.setTextAppearance(co.uk.jalribex.android.qlango.R.style.moderButton);
        }
    }

    /**
     * Built in onCreate in the order the steps are shown, and passed to showTutorial when the
     * image with id slon is tapped.
     */
    final ArrayList<TutorialStep> tutorialSteps = new ArrayList<>();

    /**
     * Sets all translated labels. It runs on every resume, so a language change takes effect on
     * return. The count column header starts as the games label, matching the games button it also
     * preselects.
     */
    private void applyLocalizedTexts() {
        days_button.setText(translate("days"));
        weeks_button.setText(translate("weeks"));
        months_button.setText(translate("months"));
        years_button.setText(translate("years"));
        all_button.setText(translate("Σ"));
        continue_button.setText(translate("continue"));
        games_button.setText(translate("games_wof"));
        peanuts_button.setText(translate("raffle_peanuts_reward"));
        // The translations for points and time may end in a colon; it is removed for button
        // labels, so a text like "Points:" becomes "Points".
        String pointsShort = translate("points").replace(":", "").trim();
        String timeShort = translate("time").replace(":", "").trim();
        points_button.setText(pointsShort);
        time_button.setText(timeShort);
        index.setText(translate("number_short"));
        count.setText(translate("games_wof"));
        userName.setText(translate("nickname"));
        // Games is the default count, so its button is shown as selected and disabled.
        games_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
        games_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.belButton2);
        games_button.setEnabled(false);
        change_nickname_text.setText(translate("change_nickname_in_menu"));

    }
    /**
     * Despite its name, onCreate sets this to the negation of the FROM_STATS extra; goBack opens
     * the weekly plan summary only when it is false.
     */
    boolean fromStats = false;

    /**
     * Selects the day view. On entry from another period the range is set to 1 and 0; if the day
     * view is already active, the current range is kept, so a reload from onResume or a course
     * change stays on the day the user stepped to.
     */
    public void showDayPeriod() {
        days_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
        days_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.belButton2);

        constraintLayoutNavigacija.setVisibility(View.VISIBLE);
        constraintLayoutNavigacija.setEnabled(true);
        if (!dayMode){
            rangeEnd = 0;
            rangeStart = 1;
        }
        dayMode = true;
        weekMode = false;
        monthMode = false;
        yearMode = false;
        allMode = false;
        days_button.setEnabled(false);
        loadPlayers(rangeStart,rangeEnd, Period.DAY);
    }
    /**
     * Builds the screen from the intent and permissions. It binds views, resets the period state,
     * applies the course filter chosen by COURSE_SELECTED, wires the course, count and period
     * buttons, and collects the tutorial steps. The first load comes from showDayPeriod inside the
     * course branches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // redirecting comes from the base activity; returning here skips binding views.
        if (redirecting) return;
        // lastRefreshTime starts at creation time, and onResume measures from it.
        lastRefreshTime = Calendar.getInstance();
        lastLoadTime = Calendar.getInstance();
        // Pushing lastLoadTime back to 2016 lets the first showDayPeriod below pass the 100 ms
        // throttle in loadPlayers.
        lastLoadTime.set(2016,1,1);
        setContentView(co.uk.jalribex.android.qlango.R.layout.activity_daily_players);
        ButterKnife.bind(this);
        ImageView slon = (ImageView) findViewById(co.uk.jalribex.android.qlango.R.id.slon);
        // Must run after ButterKnife.bind because it styles bound buttons; it also creates the
        // CET-shifted calendar used by later month and year steps.
        resetPeriodButtons();

        // Swiping left on the list acts like the next arrow and swiping right like the previous
        // arrow; vertical swipes do nothing, so the list's own scrolling is not hijacked.
        daily_players_ListView.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeTop() {
            }
            @Override
            public void onSwipeLeft() {
                onNextArrowclick();
            }
            @Override
            public void onSwipeRight() {
                onPreviousArrowclick();
            }
            @Override
            public void onSwipeBottom() {
            }
        });
        Intent intent = getIntent();
        // true when the FROM_STATS extra is missing or false.
        fromStats = !intent.getBooleanExtra("FROM_STATS", false);

        // With no extra the single-course view (1) is used; any other value selects the
        // all-courses view.
        int course = intent.getIntExtra("COURSE_SELECTED", 1);
        int prevActivityFrom = intent.getIntExtra("OPENED_FROM_STATS", 0);
        // The tags are the keys updateCourseSelection switches on, so they must match its case
        // labels exactly.
        button_current_course.setTag("current_course");
        button_from_qlng.setTag("from_qlng");
        button_into_alng.setTag("into_alng");
        button_all_courses.setTag("all_courses");
        continue_button.setOnTouchListener(AppUtils.buttonTouchListener);
        wof_share_button.setOnTouchListener(AppUtils.buttonTouchListener);
        // Single-course view: filters by the stored answer language only, selects the
        // into-language button and loads the day view.
        if (course == 1){
            answerFilter = prefs.getString("_ANS", "ALL");
            questionFilter = "ALL";
            if (!QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS)) {
                updateCourseSelection(button_into_alng.getTag().toString());
                showDayPeriod();

            } else {
                updateCourseSelection(button_into_alng.getTag().toString());
                showDayPeriod();
            }
            // Course tutorial steps are added only in this view, because the all-courses view
            // hides these buttons.
            tutorialSteps.add(new TutorialStep(relativelayout_current_course, translate("tut_wof_course"), true));
            tutorialSteps.add(new TutorialStep(relativelayout_from_qlng, translate("tut_wof_lang_from"), true));
            tutorialSteps.add(new TutorialStep(relativelayout_into_alng, translate("tut_wof_lang_to"), true));
            tutorialSteps.add(new TutorialStep(button_all_courses, translate("tut_wof_courses_total"), true));



        } else { // all courses
            // All-courses view: both filters are "ALL" and the three course buttons are hidden, so
            // only the all-courses button remains.
            answerFilter = "ALL";
            questionFilter = "ALL";
            updateCourseSelection(button_all_courses.getTag().toString());
            relativelayout_current_course.setVisibility(View.GONE);
            relativelayout_into_alng.setVisibility(View.GONE);
            relativelayout_from_qlng.setVisibility(View.GONE);
            if (!QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS)) {
                // For users without EXTRA_STATS this second call replaces the all-courses
                // highlight made above, so current_course ends up as the selected tag while its
                // container stays hidden.
                updateCourseSelection(button_current_course.getTag().toString());
                showDayPeriod();
            } else {
                showDayPeriod();
            }

        }
        // The flags come from the stored course languages, with "ALL" when nothing is stored,
        // which updateFlags shows as the "SLO" flag.
        String quelang = prefs.getString("_QUE", "ALL");
        String anslang = prefs.getString("_ANS", "ALL");
        updateFlags(quelang, anslang);
        // Each course button resets the load throttle, highlights itself, sets the filter pair for
        // its scope and reloads the current period through updateNavigation without changing the
        // range.
        button_current_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastLoadTime = Calendar.getInstance();
                lastLoadTime.set(2016,1,1);
                updateCourseSelection(button_current_course.getTag().toString());
                // The current course filters on both stored languages.
                answerFilter = prefs.getString("_ANS", "ALL");
                questionFilter = prefs.getString("_QUE", "ALL");
                updateNavigation();

            }
        });
        button_all_courses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastLoadTime = Calendar.getInstance();
                lastLoadTime.set(2016,1,1);
                updateCourseSelection(button_all_courses.getTag().toString());
                answerFilter = "ALL";
                questionFilter = "ALL";

                updateNavigation();

            }
        });
        button_from_qlng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastLoadTime = Calendar.getInstance();
                lastLoadTime.set(2016,1,1);
                updateCourseSelection(button_from_qlng.getTag().toString());
                answerFilter = "ALL";
                // From-language scope: only the question language is filtered.
                questionFilter = prefs.getString("_QUE", "ALL");
                updateNavigation();

            }
        });
        button_into_alng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastLoadTime = Calendar.getInstance();
                lastLoadTime.set(2016,1,1);
                updateCourseSelection(button_into_alng.getTag().toString());
                // Into-language scope: only the answer language is filtered.
                answerFilter = prefs.getString("_ANS", "ALL");
                questionFilter = "ALL";
                updateNavigation();
            }
        });

        // The count row is hidden and its buttons disabled, so the games count preselected in
        // applyLocalizedTexts is the one in effect; the listeners below only matter if the row is
        // shown.
        linearlayout_secondrowbuttons.setVisibility(View.GONE);
        games_button.setEnabled(false);
        points_button.setEnabled(false);
        peanuts_button.setEnabled(false);
        time_button.setEnabled(false);
        // Each count button restyles the row, marks itself selected, sets countType (1 games, 2
        // points, 3 peanuts, 4 time), copies its label into the column header and reloads the
        // current period.
        games_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCountButtons();
                games_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
                games_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.belButton2);
                games_button.setEnabled(false);
                countType = 1;
                count.setText(games_button.getText());
                updateNavigation();

            }
        });
        points_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCountButtons();
                points_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
                points_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.belButton2);
                points_button.setEnabled(false);
                count.setText(points_button.getText());

                countType = 2;
                updateNavigation();

            }
        });
        peanuts_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCountButtons();
                peanuts_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
                peanuts_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.belButton2);
                peanuts_button.setEnabled(false);

                count.setText(peanuts_button.getText());
                countType = 3;
                updateNavigation();

            }
        });
        time_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCountButtons();
                time_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
                time_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.belButton2);
                time_button.setEnabled(false);
                count.setText(time_button.getText());
                countType = 4;
                updateNavigation();

            }
        });



        tutorialSteps.add(new TutorialStep(days_button, translate("tut_wof_days"), true));
        // Period buttons work only with EXTRA_STATS. They reset the throttle, clear all period
        // state and show their period computed from today. Without the permission they open the
        // subscription popup instead.
        days_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS)) {
                    lastLoadTime = Calendar.getInstance();
                    lastLoadTime.set(2016,1,1);
                    resetPeriodButtons();
                    showDayPeriod();
                } else {
                    // The popup text is built from stored strings with English fallbacks, and the
                    // raffle line is left empty for logged-in users.
                    String message = prefs.getString("popup_extra_stats_locked", "You can view extra statistics:")
                            + "\n" + prefs.getString("unlock_by_subscribing", "- by subscribing")
                            + "\n" + (QUser.isLoggedIn() ? "" : prefs.getString("unlock_by_raffle", "- by winning it in raffle"));

                    showSubscriptionPopup(message, SubscriptionEventSource.EXTRA_STATS_LOCKED);
                }
            }
        });
        tutorialSteps.add(new TutorialStep(weeks_button, translate("tut_wof_weeks"), true));

        weeks_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS)) {
                    lastLoadTime = Calendar.getInstance();
                    lastLoadTime.set(2016,1,1);
                    resetPeriodButtons();
                    showWeekPeriod();
                } else {

                    String message = prefs.getString("popup_extra_stats_locked", "You can view extra statistics:")
                            + "\n" + prefs.getString("unlock_by_subscribing", "- by subscribing")
                            + "\n" + (QUser.isLoggedIn() ? "" : prefs.getString("unlock_by_raffle", "- by winning it in raffle"));

                    showSubscriptionPopup(message, SubscriptionEventSource.EXTRA_STATS_LOCKED);
                }
            }
        });
        tutorialSteps.add(new TutorialStep(months_button, translate("tut_wof_months"), true));

        months_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS)) {
                    lastLoadTime = Calendar.getInstance();
                    lastLoadTime.set(2016,1,1);
                    resetPeriodButtons();
                    showMonthPeriod();
                } else {

                    String message = prefs.getString("popup_extra_stats_locked", "You can view extra statistics:")
                            + "\n" + prefs.getString("unlock_by_subscribing", "- by subscribing")
                            + "\n" + (QUser.isLoggedIn() ? "" : prefs.getString("unlock_by_raffle", "- by winning it in raffle"));

                    showSubscriptionPopup(message, SubscriptionEventSource.EXTRA_STATS_LOCKED);
                }
            }
        });
        tutorialSteps.add(new TutorialStep(years_button, translate("tut_wof_years"), true));

        years_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS)) {
                    lastLoadTime = Calendar.getInstance();
                    lastLoadTime.set(2016,1,1);
                    resetPeriodButtons();
                    showYearPeriod();
                } else {

                    String message = prefs.getString("popup_extra_stats_locked", "You can view extra statistics:")
                            + "\n" + prefs.getString("unlock_by_subscribing", "- by subscribing")
                            + "\n" + (QUser.isLoggedIn() ? "" : prefs.getString("unlock_by_raffle", "- by winning it in raffle"));

                    showSubscriptionPopup(message, SubscriptionEventSource.EXTRA_STATS_LOCKED);
                }
            }
        });
        tutorialSteps.add(new TutorialStep(all_button, translate("tut_wof_time_total"), true));

        all_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS)) {
                    lastLoadTime = Calendar.getInstance();
                    lastLoadTime.set(2016,1,1);
                    resetPeriodButtons();
                    showAllPeriod();
                } else {

                    String message = prefs.getString("popup_extra_stats_locked", "You can view extra statistics:")
                            + "\n" + prefs.getString("unlock_by_subscribing", "- by subscribing")
                            + "\n" + (QUser.isLoggedIn() ? "" : prefs.getString("unlock_by_raffle", "- by winning it in raffle"));

                    showSubscriptionPopup(message, SubscriptionEventSource.EXTRA_STATS_LOCKED);
                }

            }
        });
        // The swipe step points at the arrows' container, which is the bar the swipe gestures
        // replace.
        tutorialSteps.add(new TutorialStep(constraintLayoutNavigacija, translate("tut_wof_swipe"), true));

        // Without EXTRA_STATS no period button is highlighted, but dayMode is set so that onResume
        // reloads the day view.
        if (!QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS)) {
            resetPeriodButtons();
            dayMode = true;

        }
        tutorialSteps.add(new TutorialStep(wof_share_button, translate("tut_wof_share"), true));

        ImageView ims = (ImageView) findViewById(co.uk.jalribex.android.qlango.R.id.slon);
        ims.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial(tutorialSteps);
            }
        });

    }

    /**
     * Selects the week view. On entry from another period it sets rangeStart to the number of days
     * since the last Monday boundary, counting Sunday as 7, and rangeEnd seven below it. A range
     * already seven days wide is kept, so an earlier week the user stepped to survives the switch.
     */
    private void showWeekPeriod() {
        weeks_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
        weeks_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.belButton2);

        constraintLayoutNavigacija.setVisibility(View.VISIBLE);
        constraintLayoutNavigacija.setEnabled(true);
        if (!weekMode) {
            int startDiff = (rangeStart - rangeEnd);
            if (startDiff!=7) {
                Calendar cal = Calendar.getInstance();
                TimeZone timeZone = TimeZone.getTimeZone("CET");
                int offsetInMillis = timeZone.getOffset(System.currentTimeMillis());
                offsetInMillis -= TimeZone.getDefault().getOffset(System.currentTimeMillis());
                cal.add(Calendar.MILLISECOND, offsetInMillis);

                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                // Calendar numbers Sunday 1 through Saturday 7. On a Wednesday (4) this gives
                // rangeStart 3 and rangeEnd -4; on a Sunday it gives 7 and 0.
                rangeStart = dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
                rangeEnd = rangeStart - 7;
            }
        }
        weekMode = true;
        dayMode = false;
        monthMode = false;
        yearMode = false;
        allMode = false;
        weeks_button.setEnabled(false);
        loadPlayers(rangeStart, rangeEnd, Period.WEEK);
    }

    /**
     * Selects the year view. On entry from another period the range runs from today's day of year
     * down by the length of the current year, both read in CET time.
     */
    private void showYearPeriod() {
        years_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
        years_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.belButton2);

        constraintLayoutNavigacija.setVisibility(View.VISIBLE);
        constraintLayoutNavigacija.setEnabled(true);
        if (!QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS))  {
            previus_arrow.setVisibility(View.INVISIBLE);
            previus_arrow.setEnabled(false);
            next_arrow.setVisibility(View.INVISIBLE);
            next_arrow.setEnabled(false);
        }
        if (!yearMode) {
            Calendar cal = Calendar.getInstance();
            TimeZone timeZone = TimeZone.getTimeZone("CET");
            int offsetInMillis = timeZone.getOffset(System.currentTimeMillis());
            offsetInMillis -= TimeZone.getDefault().getOffset(System.currentTimeMillis());
            cal.add(Calendar.MILLISECOND, offsetInMillis);

            // On day 100 of a 366-day year rangeStart is 100 and rangeEnd is -266, a span of
            // exactly one year.
            int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
            int maxDayCount = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
            rangeStart = dayOfYear;
            rangeEnd = rangeStart - maxDayCount;
        }
        yearMode = true;
        dayMode = false;
        weekMode = false;
        monthMode = false;
        allMode = false;
        years_button.setEnabled(false);
        loadPlayers(rangeStart, rangeEnd, Period.YEAR);
    }

    /**
     * Selects the all-time view. The arrows' container is hidden because there is nothing to step
     * to. rangeStart reaches back to before 2016 and rangeEnd is 0.
     */
    private void showAllPeriod() {
        all_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
        all_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.belButton2);

        constraintLayoutNavigacija.setVisibility(View.INVISIBLE);
        constraintLayoutNavigacija.setEnabled(false);

        if (!allMode)
        {
            Calendar endCalendar = Calendar.getInstance();
            Calendar startCalendar = Calendar.getInstance();
            // Calendar months start at 0, so month 1 is February; the day count runs from that
            // date to now.
            startCalendar.set(2016, 1, 1);
            Date startDate = startCalendar.getTime();
            Date endDate = endCalendar.getTime();

            long diff = endDate.getTime() - startDate.getTime();
            // Integer division by 86400000 ms drops the partial day; abs keeps the count positive
            // even if the device clock is set earlier than the start date.
            diff = Math.abs(diff / (24 * 60 * 60 * 1000));

            Calendar cal = Calendar.getInstance();
            TimeZone timeZone = TimeZone.getTimeZone("CET");
            int offsetInMillis = timeZone.getOffset(System.currentTimeMillis());
            offsetInMillis -= TimeZone.getDefault().getOffset(System.currentTimeMillis());
            cal.add(Calendar.MILLISECOND, offsetInMillis);

            // Example: 3000 elapsed days on day of year 40 give rangeStart 3040 and rangeEnd 0.
            rangeStart = (int) diff + cal.get(Calendar.DAY_OF_YEAR);
            rangeEnd = 0;
        }
        allMode = true;
        dayMode = false;
        weekMode = false;
        monthMode = false;
        yearMode = false;

        all_button.setEnabled(false);
        loadPlayers(rangeStart, rangeEnd, Period.ALL);
    }

    /**
     * Selects the month view. On entry from another period the range runs from today's day of
     * month down by the current month's length, in CET time.
     */
    public void showMonthPeriod() {
        constraintLayoutNavigacija.setVisibility(View.VISIBLE);
        constraintLayoutNavigacija.setEnabled(true);
        if (!QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS))  {
            previus_arrow.setVisibility(View.INVISIBLE);
            previus_arrow.setEnabled(false);
            next_arrow.setVisibility(View.INVISIBLE);
            next_arrow.setEnabled(false);
        }
        months_button.setBackgroundResource(co.uk.jalribex.android.qlango.R.drawable.rounded_corner_white_no_state_nonpressed);
        months_button.setTextAppearance(DailyPlayersActivity.this, co.uk.jalribex.android.qlango.R.style.belButton2);

        if (!monthMode) {
            Calendar cal = Calendar.getInstance();
            TimeZone timeZone = TimeZone.getTimeZone("CET");
            int offsetInMillis = timeZone.getOffset(System.currentTimeMillis());
            offsetInMillis -= TimeZone.getDefault().getOffset(System.currentTimeMillis());
            cal.add(Calendar.MILLISECOND, offsetInMillis);

            // On day 15 of a 31-day month rangeStart is 15 and rangeEnd is -16.
            int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            int maxDayCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            rangeStart = dayOfMonth;
            rangeEnd = rangeStart - maxDayCount;
        }
        monthMode = true;
        dayMode = false;
        weekMode = false;
        yearMode = false;
        allMode = false;
        months_button.setEnabled(false);
        loadPlayers(rangeStart, rangeEnd, Period.MONTH);
    }


    /**
     * Starts a service load for the given offsets and period, then binds a fresh adapter over the
     * shared entries list. The parameters shadow the rangeStart and rangeEnd fields, so the fields
     * are never changed here. The callback rebuilds entries from dailyPlayers, sets the period
     * caption, scrolls to the user and toggles the empty-list text.
     */
    public void loadPlayers(final int rangeStart, final int rangeEnd, Period period) {
        // Calls within 100 ms of the previous accepted load return without loading, for example a
        // resume that follows onCreate that closely. Handlers that must always load move
        // lastLoadTime to 2016 first.
        long elapsedTime = Calendar.getInstance().getTimeInMillis() - lastLoadTime.getTimeInMillis();

        if (elapsedTime < 100) {
            return;
        }
        lastLoadTime = Calendar.getInstance();
        daily_players_ListView.smoothScrollBy(0,0);
        // Both lists are cleared before the request because the service fills dailyPlayers and the
        // callback fills entries by appending.
        dailyPlayers.clear();
        entries.clear();
        daily_players_loading_bar.setVisibility(View.VISIBLE);
        daily_players_click_blocker.setVisibility(View.VISIBLE);
        // The mode flags, filters, userPosition and playerAdapter are read inside the callback
        // when it runs, not when the request is made.
        DailyPlayersWS dailyPlayersWS = new DailyPlayersWS(DailyPlayersActivity.this, rangeStart, rangeEnd, period.value, questionFilter, answerFilter, dailyPlayers, new QlangoGameDataWebService.AsyncResponse() {
            @Override
            public void processFinish(boolean success, String message) {
                if(success) {
                    // CET-shifted now, used only to decide whether a day marker is today.
                    Calendar nowCal = Calendar.getInstance();
                    TimeZone timeZone = TimeZone.getTimeZone("CET");
                    int offsetInMillis = timeZone.getOffset(System.currentTimeMillis());
                    offsetInMillis -= TimeZone.getDefault().getOffset(System.currentTimeMillis());

                    nowCal.add(Calendar.MILLISECOND, offsetInMillis);
                    // todayDate collects the caption, and pmIndex counts real player rows from 1
                    // to give userPosition.
                    String todayDate = "";
                    int pmIndex = 1;
                    for (int i = 0; i < dailyPlayers.size(); i++) {
                        QlangoGameDataWebService.DailyPlayersModel dailyPlayersModel = dailyPlayers.get(i);
                        if (dayMode) {
                            // Rows with position 0 and count 99999 carry a yyyyMMdd date in the
                            // user-name field instead of a player. In day view the caption becomes
                            // the translated "today" or the date as dd.MM.yyyy.
                            if (dailyPlayersModel.anPosition == 0 && dailyPlayersModel.anCount == 99999) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                    Date date = new Date();
                                    try {
                                        // If the field does not parse, date keeps the current
                                        // time, so the caption falls back to today.
                                        date = sdf.parse(dailyPlayers.get(i).acUserName);
                                    } catch (Exception e) {}
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(date);
                                    // Only the day of year is compared, read from the device
                                    // calendar for the marker and from the CET-shifted one for
                                    // now.
                                    if (cal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR)) {
                                        todayDate = translate("today");
                                    } else {
                                        sdf = new SimpleDateFormat("dd.MM.yyyy");
                                        todayDate = sdf.format(cal.getTime());
                                    }
                                } catch (Exception e) {}
                            }
                        } else {

                            // In longer periods the 99999 row gives the start date of the caption.
                            if(dailyPlayersModel.anPosition == 0 && dailyPlayersModel.anCount == 99999) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                    Date date = new Date();
                                    try {
                                        date = sdf.parse(dailyPlayers.get(i).acUserName);
                                    } catch (Exception e) {}
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(date);
                                    sdf = new SimpleDateFormat("dd.MM.yyyy");
                                    todayDate = sdf.format(cal.getTime());
                                } catch (Exception e) {}
                            }
                            // The 99998 row gives the end date, appended as " - dd.MM.yyyy", so
                            // the caption reads "dd.MM.yyyy - dd.MM.yyyy". It assumes the start
                            // marker came earlier in the list.
                            if(dailyPlayersModel.anPosition == 0 && dailyPlayersModel.anCount == 99998) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                Date date1 = new Date();
                                // date2 is the current time. The check below is true while now is
                                // no more than 86399999 ms (one day less 1 ms) after the parsed
                                // end date's midnight.
                                Date date2 = new Date();

                                try {
                                    date1 = sdf.parse(dailyPlayers.get(i).acUserName);
                                } catch (Exception e) {}
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date1);

                                sdf = new SimpleDateFormat("dd.MM.yyyy");
                                todayDate += " - " + sdf.format(cal.getTime()) + (date2.getTime() <= (date1.getTime()+86399999) ? "*" : ""); // marks periods that have not ended yet
                            }

                        }
                        // Marker rows, and any row with position 0, are left out of the list.
                        if (!(dailyPlayers.get(i).anCount == 99999 || dailyPlayers.get(i).anCount == 99998 || dailyPlayersModel.anPosition == 0)) {
                            // The name is compared exactly as in getView, so the current user's
                            // bold row and userPosition agree.
                            if (dailyPlayers.get(i).acUserName.equals(QUser.getInstance().getUsername()))
                                userPosition = pmIndex;
                            // A jump in positions, for example from 10 to 25, inserts one "..."
                            // row. The last entry at this check is always a real player, because a
                            // "..." is always followed at once by the row that caused it.
                            if (entries.size() > 0) {
                                if (entries.get(entries.size() - 1).position + 1 != dailyPlayers.get(i).anPosition) {
                                    entries.add(new PlayerEntry("..."));
                                }
                            }
                            entries.add(new PlayerEntry(dailyPlayersModel.anPosition, dailyPlayersModel.acUserName, dailyPlayersModel.anCount));
                            pmIndex++;
                        }
                    }
                    // If no marker rows arrived, the caption is set to an empty string.
                    from_to_days_text.setText(todayDate);
                    // The adapter wraps the same entries list that was just refilled, so this
                    // redraws the new rows.
                    playerAdapter.notifyDataSetChanged();
                    // For a user between row 19 and 15 rows before the end, the list centres the
                    // row over 2 seconds. Near the end it scrolls to the third-last row. For
                    // example, with 60 rows a user at 30 is centred, and a user at 50 (50 >= 45)
                    // scrolls to row 57. Near the top nothing scrolls.
                    if (userPosition != 0) {
                        if (userPosition > 18 && userPosition < dailyPlayers.size() - 15) {
                            int v = daily_players_ListView.getHeight();
                            daily_players_ListView.smoothScrollToPositionFromTop(userPosition, v/2, 2000);
                        } else if (userPosition >= dailyPlayers.size() - 15) {
                            daily_players_ListView.smoothScrollToPosition(dailyPlayers.size() - 3);
                        }
                    }
                    // The loading bar and click blocker are hidden here and in the failure branch.
                    daily_players_loading_bar.setVisibility(View.GONE);
                    daily_players_click_blocker.setVisibility(View.GONE);
                } else {
                    daily_players_loading_bar.setVisibility(View.GONE);
                    daily_players_click_blocker.setVisibility(View.GONE);
                    // showError receives the service message; entries stays empty, so the "no
                    // matches" text below appears too.
                    showError(message);
                }
                // Runs for success and failure alike, so the empty-state text always matches the
                // list after a load.
                if (entries.size() == 0) {
                    no_entries_text.setText(translate("no_matches"));
                    no_entries_text.setVisibility(View.VISIBLE);
                } else {
                    no_entries_text.setVisibility(View.GONE);
                }
                return;
            }
        });
        dailyPlayersWS.execute();


        // A new adapter is created on every load over the same entries list, and the callback
        // notifies whichever adapter this field holds when it runs.
        playerAdapter = new PlayerAdapter(DailyPlayersActivity.this, entries);
        daily_players_ListView.setAdapter(playerAdapter);
    }

    /**
     * Leaves the screen. When the screen was opened with FROM_STATS true it first opens the weekly
     * plan summary, for non-premium users always and for premium users unless "hide_WA_subscriber"
     * is set.
     */
    @Override
    public void goBack() {
        if (!fromStats) {
            Boolean hideWeeklyPlanningAfterResult = prefs.getBoolean("hide_WA_subscriber", false);
            if (!isPremium()) {
                openWeeklyPlanSummary();
            } else if (!hideWeeklyPlanningAfterResult) {
                openWeeklyPlanSummary();
            }
        }
        // finish runs in every case, so the caller of goBack does not need to close the activity
        // itself.
        finish();
    }

    /**
     * goBack has already called finish and may have started the summary; super then runs the
     * default back handling.
     */
    @Override
    public void onBackPressed(){
        goBack();
        super.onBackPressed();

    }
    /**
     * Continue goes through the back path, so the weekly plan summary rule in goBack applies here
     * as well.
     */
    @OnClick()
    public void onContinueClick() {
        onBackPressed();
    }





    /**
     * Steps one period toward the present. With EXTRA_STATS this works only while rangeEnd is
     * positive, that is, while the shown period lies wholly in the past. Without it only the day
     * view can step, and only from rangeEnd 1 back to 1 and 0.
     */
    @OnClick
    public void onNextArrowclick () {
        // Cleared so the scroll after the new load depends only on the new rows.
        userPosition=0;
                if (QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS)) {
                    if (rangeEnd>0) {
                        if (dayMode) {
                            // Day view example: 2 and 1 become 1 and 0, which stops further steps
                            // because rangeEnd is no longer positive.
                            rangeEnd--;
                            loadPlayers(--rangeStart, rangeEnd, Period.DAY);
                        }
                        if (weekMode) {
                            // The week keeps its seven-day width; a week whose rangeEnd drops to 0
                            // or below is the current one.
                            loadPlayers(rangeStart-=7, rangeEnd-=7, Period.WEEK);
                        }
                        if (monthMode) {
                            // The newer month starts where the shown one ended. For a month shown
                            // as 46 and 15, with the calendar on a 31-day month after the jump,
                            // this gives 15 and -16.
                            int dayCount = getDaysInPreviousMonthCount();
                            rangeStart = rangeEnd;
                            rangeEnd -= dayCount;
                            loadPlayers(rangeStart, rangeEnd, Period.MONTH);
                        }
                        if (yearMode) {
                            // Same as for months, sized by the following year's length from the
                            // shared calendar.
                            int dayCount = getDaysInNextYearCount();
                            rangeStart = rangeEnd;
                            rangeEnd -= dayCount;
                            loadPlayers(rangeStart, rangeEnd, Period.YEAR);
                        }
                        // After a step the next arrow is made visible and enabled again.
                        ImageButton nextArrowButton = (ImageButton) findViewById(co.uk.jalribex.android.qlango.R.id.next_arrow);
                        nextArrowButton.setEnabled(true);
                        nextArrowButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without EXTRA_STATS only the single day reached by one previous step
                    // (rangeEnd 1) can go back to today.
                    if (rangeEnd>0 && rangeEnd<2 && dayMode) {
                        rangeEnd--;
                        loadPlayers(--rangeStart, rangeEnd, Period.DAY);
                    }

                }
            }


    /**
     * Steps one period into the past. With EXTRA_STATS every period can step without limit.
     * Without it only the day view can go back, one day from today; a further tap disables the
     * arrow and opens the subscription popup.
     */
    @OnClick
    public void onPreviousArrowclick () {
        userPosition=0;
                if (!QUser.getInstance().hasPermission(Permission.PermissionType.EXTRA_STATS)) {
                   if (dayMode) {
                       // rangeStart below 2 means today is shown, so 1 and 0 become 2 and 1.
                       if (rangeStart<2) {
                           loadPlayers(++rangeStart, ++rangeEnd, Period.DAY);
                       } else {
                           ImageButton previousArrowButton = (ImageButton) findViewById(co.uk.jalribex.android.qlango.R.id.previous_arrow);
                           previousArrowButton.setEnabled(false);
                           String message = prefs.getString("popup_extra_stats_locked", "You can view extra statistics:")
                                   + "\n" + prefs.getString("unlock_by_subscribing", "- by subscribing")
                                   + "\n" + (QUser.isLoggedIn() ? "" : prefs.getString("unlock_by_raffle", "- by winning it in raffle"));

                           showSubscriptionPopup(message, SubscriptionEventSource.EXTRA_STATS_LOCKED);
                       }
                   }
                } else {
                    if (dayMode) {
                        // Day view: both offsets rise by one, shifting the range one day back.
                        loadPlayers(++rangeStart, ++rangeEnd, Period.DAY);
                    }
                    if (weekMode) {
                        loadPlayers(rangeStart+=7, rangeEnd+=7, Period.WEEK);
                    }
                    if (monthMode) {
                        // The older month's length becomes the jump. The shown month's start
                        // becomes the new end, and the start rises by that length: 15 and -16 with
                        // a 28-day previous month become 43 and 15.
                        int dayCount = getDaysInPreviousMonthOffset();
                        rangeEnd = rangeStart;
                        rangeStart += dayCount;
                        loadPlayers(rangeStart, rangeEnd, Period.MONTH);
                    }
                    if (yearMode) {
                        // Same for years, sized by the previous year's length; the shared calendar
                        // moves back a year each time.
                        int dayCount = getDaysInPreviousYearCount();
                        rangeEnd = rangeStart;
                        rangeStart += dayCount;
                        loadPlayers(rangeStart, rangeEnd, Period.YEAR);
                    }
                }
            }

    /**
     * Sets the title and translated labels on every resume, then reloads the active period and
     * toggles the footer text.
     */
    @Override
    protected void onResume (){
        super.onResume();
        // Same early exit as onCreate, so an unbound screen is never touched.
        if (redirecting) return;
        setTitleText(translate("wall_of_fame"));

        applyLocalizedTexts();

        long diffTime = Calendar.getInstance().getTimeInMillis() - lastRefreshTime.getTimeInMillis();
        long minutes = diffTime/(60 * 1000L);
        // The difference is in milliseconds, so almost every resume reloads. The range is kept
        // because the active mode flag is still set.
        if (diffTime>5) {
            lastRefreshTime = Calendar.getInstance();
            if (dayMode) {
                showDayPeriod();
            } else if (weekMode) {
                showWeekPeriod();
            } else if (monthMode) {
                showMonthPeriod();
            } else if (yearMode) {
                showYearPeriod();
            } else if (allMode) {
                showAllPeriod();
            }
            // The footer text is shown only for user names containing "User".
            if (QUser.getInstance().getUsername().contains("User")) {
                text_above_wp_footer.setVisibility(View.VISIBLE);
            } else {
                text_above_wp_footer.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Captures the view with id wof_master_view as a bitmap and hands it to shareScreenshot.
     */
    @OnClick()
    public void onShareClick() {
        Bitmap bitmapSS = ScreenshotUtils.takeScreenshot(findViewById(co.uk.jalribex.android.qlango.R.id.wof_master_view));
        shareScreenshot(bitmapSS);
    }

    /**
     * Looks up title_text on each call, so it works without the view being bound.
     */
    public void setTitleText(String text) {
        TextView tv = (TextView) findViewById(co.uk.jalribex.android.qlango.R.id.title_text);
        tv.setText(text);
    }
}
