/*
 * Connects a weekly-plan summary screen's layout to the fields and handlers of
 * WeeklyPlanSummaryActivity. The constructor looks up each required view in the given source
 * hierarchy, stores it on the activity, and wires the continue and share buttons to click handlers
 * and the two week arrows to touch handlers. unbind reverses this: it clears the activity's
 * fields, then detaches the four listeners through the views this object kept. The constructor
 * must run before any of those activity fields are read, and unbind can succeed only once.
 */
package co.uk.jalribex.android.qlango;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the activity only between construction and unbind; a null target marks the binding as
 * already cleared.
 */
public class WeeklyPlanSummaryActivity_ViewBinding implements Unbinder {
  private WeeklyPlanSummaryActivity target;

  /**
   * The four views below are kept here rather than read back from the activity, because unbind
   * nulls the activity fields before it detaches the listeners.
   */
  private View viewContinueButton;

  private View viewShareButton;

  private View viewNextWeek;

  private View viewPreviousWeek;

  /**
   * The lint check is suppressed because touch listeners are installed on the arrows without any
   * call to performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public WeeklyPlanSummaryActivity_ViewBinding(final WeeklyPlanSummaryActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup searches source by id and throws IllegalStateException if the view is absent or
    // of another class; the quoted text names the field in that message, so layout ids and
    // activity fields must stay in step.
    target.graph_pivot_height_mon = Utils.findRequiredViewAsType(source, R.id.graph_pivot_height_mon, "field 'graph_pivot_height_mon'", RelativeLayout.class);
    target.graph_pivot_height_tue = Utils.findRequiredViewAsType(source, R.id.graph_pivot_height_tue, "field 'graph_pivot_height_tue'", RelativeLayout.class);
    target.graph_pivot_height_wed = Utils.findRequiredViewAsType(source, R.id.graph_pivot_height_wed, "field 'graph_pivot_height_wed'", RelativeLayout.class);
    target.graph_pivot_height_thu = Utils.findRequiredViewAsType(source, R.id.graph_pivot_height_thu, "field 'graph_pivot_height_thu'", RelativeLayout.class);
    target.graph_pivot_height_fri = Utils.findRequiredViewAsType(source, R.id.graph_pivot_height_fri, "field 'graph_pivot_height_fri'", RelativeLayout.class);
    target.graph_pivot_height_sat = Utils.findRequiredViewAsType(source, R.id.graph_pivot_height_sat, "field 'graph_pivot_height_sat'", RelativeLayout.class);
    target.graph_pivot_height_sun = Utils.findRequiredViewAsType(source, R.id.graph_pivot_height_sun, "field 'graph_pivot_height_sun'", RelativeLayout.class);
    // These seven day views are bound as plain View with no cast, so any view class in the layout
    // is accepted for them.
    target.more_than_5_mon = Utils.findRequiredView(source, R.id.more_than_5_mon, "field 'more_than_5_mon'");
    target.more_than_5_tue = Utils.findRequiredView(source, R.id.more_than_5_tue, "field 'more_than_5_tue'");
    target.more_than_5_wed = Utils.findRequiredView(source, R.id.more_than_5_wed, "field 'more_than_5_wed'");
    target.more_than_5_thu = Utils.findRequiredView(source, R.id.more_than_5_thu, "field 'more_than_5_thu'");
    target.more_than_5_fri = Utils.findRequiredView(source, R.id.more_than_5_fri, "field 'more_than_5_fri'");
    target.more_than_5_sat = Utils.findRequiredView(source, R.id.more_than_5_sat, "field 'more_than_5_sat'");
    target.more_than_5_sun = Utils.findRequiredView(source, R.id.more_than_5_sun, "field 'more_than_5_sun'");
    target.graph_numlessons_mon = Utils.findRequiredViewAsType(source, R.id.graph_numlessons_mon, "field 'graph_numlessons_mon'", TextView.class);
    target.graph_numlessons_tue = Utils.findRequiredViewAsType(source, R.id.graph_numlessons_tue, "field 'graph_numlessons_tue'", TextView.class);
    target.graph_numlessons_wed = Utils.findRequiredViewAsType(source, R.id.graph_numlessons_wed, "field 'graph_numlessons_wed'", TextView.class);
    target.graph_numlessons_thu = Utils.findRequiredViewAsType(source, R.id.graph_numlessons_thu, "field 'graph_numlessons_thu'", TextView.class);
    target.graph_numlessons_fri = Utils.findRequiredViewAsType(source, R.id.graph_numlessons_fri, "field 'graph_numlessons_fri'", TextView.class);
    target.graph_numlessons_sat = Utils.findRequiredViewAsType(source, R.id.graph_numlessons_sat, "field 'graph_numlessons_sat'", TextView.class);
    target.graph_numlessons_sun = Utils.findRequiredViewAsType(source, R.id.graph_numlessons_sun, "field 'graph_numlessons_sun'", TextView.class);
    target.graph_text_mon = Utils.findRequiredViewAsType(source, R.id.graph_text_mon, "field 'graph_text_mon'", TextView.class);
    target.graph_text_tue = Utils.findRequiredViewAsType(source, R.id.graph_text_tue, "field 'graph_text_tue'", TextView.class);
    target.graph_text_wed = Utils.findRequiredViewAsType(source, R.id.graph_text_wed, "field 'graph_text_wed'", TextView.class);
    target.graph_text_thu = Utils.findRequiredViewAsType(source, R.id.graph_text_thu, "field 'graph_text_thu'", TextView.class);
    target.graph_text_fri = Utils.findRequiredViewAsType(source, R.id.graph_text_fri, "field 'graph_text_fri'", TextView.class);
    target.graph_text_sat = Utils.findRequiredViewAsType(source, R.id.graph_text_sat, "field 'graph_text_sat'", TextView.class);
    target.graph_text_sun = Utils.findRequiredViewAsType(source, R.id.graph_text_sun, "field 'graph_text_sun'", TextView.class);
    target.from_to_days_text = Utils.findRequiredViewAsType(source, R.id.from_to_days_text, "field 'from_to_days_text'", TextView.class);
    target.from_to_lng_text = Utils.findRequiredViewAsType(source, R.id.from_to_lng_text, "field 'from_to_lng_text'", TextView.class);
    target.completed_text = Utils.findRequiredViewAsType(source, R.id.completed_text, "field 'completed_text'", TextView.class);
    target.x_of_y_text = Utils.findRequiredViewAsType(source, R.id.x_of_y_text, "field 'x_of_y_text'", TextView.class);
    target.completed_numlessons_text = Utils.findRequiredViewAsType(source, R.id.completed_numlessons_text, "field 'completed_numlessons_text'", TextView.class);
    target.weeklyplan_numlessons_text = Utils.findRequiredViewAsType(source, R.id.weeklyplan_numlessons_text, "field 'weeklyplan_numlessons_text'", TextView.class);
    target.this_week_text = Utils.findRequiredViewAsType(source, R.id.this_week_text, "field 'this_week_text'", TextView.class);
    // The description names both the field and onContinueClick because a missing view breaks both;
    // the one view found is cast for the field, remembered for unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continue_button' and method 'onContinueClick'");
    target.continue_button = Utils.castView(view, R.id.continue_button, "field 'continue_button'", Button.class);
    viewContinueButton = view;
    // DebouncingOnClickListener only calls doClick when its shared enabled flag is set, and
    // re-enables it with a post to the main thread, so a burst of taps within one frame reaches
    // onContinueClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
    // The previous-week arrow uses a touch listener rather than a click listener, so the activity
    // receives every MotionEvent of the gesture and decides for itself what counts as a press.
    view = Utils.findRequiredView(source, R.id.previous_week, "field 'previous_week' and method 'onPreviousWeekTouch'");
    target.previous_week = Utils.castView(view, R.id.previous_week, "field 'previous_week'", ImageView.class);
    viewPreviousWeek = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The activity's boolean is returned unchanged. True consumes the event. False lets the
        // view's own touch handling run, and if that does not consume the down event either, the
        // rest of the gesture is not delivered here.
        return target.onPreviousWeekTouch(event);
      }
    });
    // The next-week arrow is wired the same way, forwarding each event to onNextWeekTouch.
    view = Utils.findRequiredView(source, R.id.next_week, "field 'next_week' and method 'onNextWeekTouch'");
    target.next_week = Utils.castView(view, R.id.next_week, "field 'next_week'", ImageView.class);
    viewNextWeek = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onNextWeekTouch(event);
      }
    });
    target.weekly_achivement_summary_bottomtext = Utils.findRequiredViewAsType(source, R.id.weekly_achivement_summary_bottomtext, "field 'weekly_achivement_summary_bottomtext'", LinearLayout.class);
    target.weekly_reward_summary_bottombox = Utils.findRequiredViewAsType(source, R.id.weekly_reward_summary_bottombox, "field 'weekly_reward_summary_bottombox'", LinearLayout.class);
    target.reminder_notification_text = Utils.findRequiredViewAsType(source, R.id.reminder_notification_text, "field 'reminder_notification_text'", TextView.class);
    target.weekly_reward_completed_text = Utils.findRequiredViewAsType(source, R.id.weekly_reward_completed_text, "field 'weekly_reward_completed_text'", TextView.class);
    target.weekly_reward_completed_numlessons_text = Utils.findRequiredViewAsType(source, R.id.weekly_reward_completed_numlessons_text, "field 'weekly_reward_completed_numlessons_text'", TextView.class);
    target.weekly_reward_x_of_y_text = Utils.findRequiredViewAsType(source, R.id.weekly_reward_x_of_y_text, "field 'weekly_reward_x_of_y_text'", TextView.class);
    target.weeklyreward_numlessons_text = Utils.findRequiredViewAsType(source, R.id.weeklyreward_numlessons_text, "field 'weeklyreward_numlessons_text'", TextView.class);
    target.past_week_text = Utils.findRequiredViewAsType(source, R.id.past_week_text, "field 'past_week_text'", TextView.class);
    target.achived_weekly_goal = Utils.findRequiredViewAsType(source, R.id.achived_weekly_goal, "field 'achived_weekly_goal'", TextView.class);
    target.weekly_reward_peanuts = Utils.findRequiredViewAsType(source, R.id.weekly_reward_peanuts, "field 'weekly_reward_peanuts'", TextView.class);
    target.on_plan = Utils.findRequiredViewAsType(source, R.id.on_plan, "field 'on_plan'", TextView.class);
    // The progress bar and main layout are bound like the text fields, with no listener.
    target.loading_bar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'loading_bar'", ProgressBar.class);
    target.linearLayoutMain = Utils.findRequiredViewAsType(source, R.id.linearLayoutMain, "field 'linearLayoutMain'", LinearLayout.class);
    // The share view must be an ImageButton, unlike the continue view, which must be a Button; a
    // wrong class in the layout fails the cast here.
    view = Utils.findRequiredView(source, R.id.share_button, "field 'share_button' and method 'onShareClick'");
    target.share_button = Utils.castView(view, R.id.share_button, "field 'share_button'", ImageButton.class);
    viewShareButton = view;
    // This is the same debounced path as continue, so a tap here and one on continue in the same
    // frame let only the first through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  /**
   * This must run on a bound instance; after it, the activity's view fields are null and code that
   * touches them will fail.
   */
  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled before anything else, so a second call
    // throws IllegalStateException instead of clearing again.
    WeeklyPlanSummaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the view tree.
    target.graph_pivot_height_mon = null;
    target.graph_pivot_height_tue = null;
    target.graph_pivot_height_wed = null;
    target.graph_pivot_height_thu = null;
    target.graph_pivot_height_fri = null;
    target.graph_pivot_height_sat = null;
    target.graph_pivot_height_sun = null;
    target.more_than_5_mon = null;
    target.more_than_5_tue = null;
    target.more_than_5_wed = null;
    target.more_than_5_thu = null;
    target.more_than_5_fri = null;
    target.more_than_5_sat = null;
    target.more_than_5_sun = null;
    target.graph_numlessons_mon = null;
    target.graph_numlessons_tue = null;
    target.graph_numlessons_wed = null;
    target.graph_numlessons_thu = null;
    target.graph_numlessons_fri = null;
    target.graph_numlessons_sat = null;
    target.graph_numlessons_sun = null;
    target.graph_text_mon = null;
    target.graph_text_tue = null;
    target.graph_text_wed = null;
    target.graph_text_thu = null;
    target.graph_text_fri = null;
    target.graph_text_sat = null;
    target.graph_text_sun = null;
    target.from_to_days_text = null;
    target.from_to_lng_text = null;
    target.completed_text = null;
    target.x_of_y_text = null;
    target.completed_numlessons_text = null;
    target.weeklyplan_numlessons_text = null;
    target.this_week_text = null;
    target.continue_button = null;
    target.previous_week = null;
    target.next_week = null;
    target.weekly_achivement_summary_bottomtext = null;
    target.weekly_reward_summary_bottombox = null;
    target.reminder_notification_text = null;
    target.weekly_reward_completed_text = null;
    target.weekly_reward_completed_numlessons_text = null;
    target.weekly_reward_x_of_y_text = null;
    target.weeklyreward_numlessons_text = null;
    target.past_week_text = null;
    target.achived_weekly_goal = null;
    target.weekly_reward_peanuts = null;
    target.on_plan = null;
    target.loading_bar = null;
    target.linearLayoutMain = null;
    target.share_button = null;

    // The anonymous listeners hold the final constructor parameter target, so removing them from
    // the views breaks the last link from the views back to the activity.
    viewContinueButton.setOnClickListener(null);
    viewContinueButton = null;
    viewShareButton.setOnClickListener(null);
    viewShareButton = null;
    viewNextWeek.setOnTouchListener(null);
    viewNextWeek = null;
    viewPreviousWeek.setOnTouchListener(null);
    viewPreviousWeek = null;
  }
}
