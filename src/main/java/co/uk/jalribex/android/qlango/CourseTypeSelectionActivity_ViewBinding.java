/*
 * Connects CourseTypeSelectionActivity's annotated fields to views found under a root view, and
 * clears them again on unbind. The constructor must run on the UI thread after the layout is set;
 * unbind may run only once.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CourseTypeSelectionActivity_ViewBinding implements Unbinder {
  private CourseTypeSelectionActivity target;

  @UiThread
  public CourseTypeSelectionActivity_ViewBinding(CourseTypeSelectionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.listType = Utils.findRequiredViewAsType(source, R.id.listViewMyCourse, "field 'listType'", ListView.class);
    target.course_type_text_from_to = Utils.findRequiredViewAsType(source, R.id.course_type_text_from_to, "field 'course_type_text_from_to'", TextView.class);
    target.third_step_circle = Utils.findRequiredViewAsType(source, R.id.third_step_circle, "field 'third_step_circle'", ImageView.class);
    target.step_back_button = Utils.findRequiredViewAsType(source, R.id.step_back_button, "field 'step_back_button'", ImageButton.class);
    target.next_step_button = Utils.findRequiredViewAsType(source, R.id.next_step_button, "field 'next_step_button'", ImageButton.class);
    target.course_type_text_level = Utils.findRequiredViewAsType(source, R.id.course_type_text_level, "field 'course_type_text_level'", TextView.class);
    target.stepBackButtonText = Utils.findRequiredViewAsType(source, R.id.step_back_button_text, "field 'stepBackButtonText'", TextView.class);
    target.next_step_button_text = Utils.findRequiredViewAsType(source, R.id.next_step_button_text, "field 'next_step_button_text'", TextView.class);
    target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
    target.second_step_circle = Utils.findRequiredViewAsType(source, R.id.second_step_circle, "field 'second_step_circle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseTypeSelectionActivity target = this.target;
    // A second unbind throws; afterwards the activity holds none of its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listType = null;
    target.course_type_text_from_to = null;
    target.third_step_circle = null;
    target.step_back_button = null;
    target.next_step_button = null;
    target.course_type_text_level = null;
    target.stepBackButtonText = null;
    target.next_step_button_text = null;
    target.title_text = null;
    target.second_step_circle = null;
  }
}
