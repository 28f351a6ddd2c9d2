/*
 * Assigns the eleven views that WeekleyPlanFirstActivity marks with @BindView, each looked up by
 * id in the given source view and cast to its declared type, and clears them again in unbind.
 * Construction fails if the layout lacks any of these ids or one has another type, so every layout
 * used with this activity must keep them all. A second unbind throws IllegalStateException because
 * target is cleared first.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WeekleyPlanFirstActivity_ViewBinding implements Unbinder {
  private WeekleyPlanFirstActivity target;

  @UiThread
  public WeekleyPlanFirstActivity_ViewBinding(WeekleyPlanFirstActivity target, View source) {
    this.target = target;

    // The string argument only labels the field in the exception thrown when the view is missing
    // or has the wrong type.
    target.fifth_step_circle = Utils.findRequiredViewAsType(source, R.id.fifth_step_circle, "field 'fifth_step_circle'", ImageView.class);
    target.course_type_text_from_to = Utils.findRequiredViewAsType(source, R.id.course_type_text_from_to, "field 'course_type_text_from_to'", TextView.class);
    target.course_type_text_level = Utils.findRequiredViewAsType(source, R.id.course_type_text_level, "field 'course_type_text_level'", TextView.class);
    target.bottom_container_top_part = Utils.findRequiredViewAsType(source, R.id.bottom_container_top_part, "field 'bottom_container_top_part'", ConstraintLayout.class);
    target.next_step_button = Utils.findRequiredViewAsType(source, R.id.next_step_button, "field 'next_step_button'", ImageButton.class);
    target.step_back_button = Utils.findRequiredViewAsType(source, R.id.step_back_button, "field 'step_back_button'", ImageButton.class);
    target.notice_weekly_plan_change = Utils.findRequiredViewAsType(source, R.id.notice_weekly_plan_change, "field 'notice_weekly_plan_change'", TextView.class);
    target.weeklyPlanList = Utils.findRequiredViewAsType(source, R.id.weekly_plan_list, "field 'weeklyPlanList'", ListView.class);
    target.stepBackButtonText = Utils.findRequiredViewAsType(source, R.id.step_back_button_text, "field 'stepBackButtonText'", TextView.class);
    target.nextStepButtonText = Utils.findRequiredViewAsType(source, R.id.next_step_button_text, "field 'nextStepButtonText'", TextView.class);
    target.second_step_circle = Utils.findRequiredViewAsType(source, R.id.second_step_circle, "field 'second_step_circle'", ImageView.class);
  }

  @Override
  public void unbind() {
    WeekleyPlanFirstActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so no view from the released layout stays reachable through the
    // activity.
    target.fifth_step_circle = null;
    target.course_type_text_from_to = null;
    target.course_type_text_level = null;
    target.bottom_container_top_part = null;
    target.next_step_button = null;
    target.step_back_button = null;
    target.notice_weekly_plan_change = null;
    target.weeklyPlanList = null;
    target.stepBackButtonText = null;
    target.nextStepButtonText = null;
    target.second_step_circle = null;
  }
}
