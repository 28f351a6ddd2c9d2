/*
 * Connects ten MyCoursesActivity fields to views in the given source view by id, and releases them
 * later. The constructor is marked for the UI thread and looks up every view before returning.
 * unbind may succeed only once per binding.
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

public class MyCoursesActivity_ViewBinding implements Unbinder {
    private MyCoursesActivity target;

    @UiThread
    public MyCoursesActivity_ViewBinding(MyCoursesActivity target, View source) {
        this.target = target;

        // Some field names differ from their ids: course_selection_text comes from
        // course_type_text_from_to, and selectCourses from add_courses_button. The quoted text
        // names the field in the error raised when a view is missing or has the wrong type.
        target.course_selection_text = Utils.findRequiredViewAsType(source, R.id.course_type_text_from_to, "field 'course_selection_text'", TextView.class);
        target.selectCourses = Utils.findRequiredViewAsType(source, R.id.add_courses_button, "field 'selectCourses'", ImageButton.class);
        target.next_step_button = Utils.findRequiredViewAsType(source, R.id.next_step_button, "field 'next_step_button'", ImageButton.class);
        target.addCoursesButtonText = Utils.findRequiredViewAsType(source, R.id.add_courses_button_text, "field 'addCoursesButtonText'", TextView.class);
        target.next_step_button_text = Utils.findRequiredViewAsType(source, R.id.next_step_button_text, "field 'next_step_button_text'", TextView.class);
        target.step_back_button = Utils.findRequiredViewAsType(source, R.id.step_back_button, "field 'step_back_button'", ImageButton.class);
        target.step_back_button_text = Utils.findRequiredViewAsType(source, R.id.step_back_button_text, "field 'step_back_button_text'", TextView.class);
        target.userCoursesListView = Utils.findRequiredViewAsType(source, R.id.listViewMyCourse, "field 'userCoursesListView'", ListView.class);
        target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
        target.second_step_circle = Utils.findRequiredViewAsType(source, R.id.second_step_circle, "field 'second_step_circle'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCoursesActivity target = this.target;
        // target is cleared before the fields, so a repeated unbind throws instead of nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting each field to null drops the activity's references to these views, so they
        // cannot be reached through it after release.
        target.course_selection_text = null;
        target.selectCourses = null;
        target.next_step_button = null;
        target.addCoursesButtonText = null;
        target.next_step_button_text = null;
        target.step_back_button = null;
        target.step_back_button_text = null;
        target.userCoursesListView = null;
        target.title_text = null;
        target.second_step_circle = null;
    }
}
