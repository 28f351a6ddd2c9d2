/*
 * Fills the activity's annotated view fields by finding each id in the given source view, with the
 * type each field expects. The same instance later clears all those fields in unbind, and a second
 * unbind is rejected.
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

public class CourseLevelSelectionActivity_ViewBinding implements Unbinder {
    private CourseLevelSelectionActivity target;

    @UiThread
    public CourseLevelSelectionActivity_ViewBinding(CourseLevelSelectionActivity target, View source) {
        this.target = target;

        target.listLevel = Utils.findRequiredViewAsType(source, R.id.listViewMyCourse, "field 'listLevel'", ListView.class);
        target.stepBackButtonText = Utils.findRequiredViewAsType(source, R.id.step_back_button_text, "field 'stepBackButtonText'", TextView.class);
        target.next_step_button_text = Utils.findRequiredViewAsType(source, R.id.next_step_button_text, "field 'next_step_button_text'", TextView.class);
        target.second_step_circle = Utils.findRequiredViewAsType(source, R.id.second_step_circle, "field 'second_step_circle'", ImageView.class);
        target.course_type_text_from_to = Utils.findRequiredViewAsType(source, R.id.course_type_text_from_to, "field 'course_type_text_from_to'", TextView.class);
        target.next_step_button = Utils.findRequiredViewAsType(source, R.id.next_step_button, "field 'next_step_button'", ImageButton.class);
        target.step_back_button = Utils.findRequiredViewAsType(source, R.id.step_back_button, "field 'step_back_button'", ImageButton.class);
        target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before the fields, so a second call finds null and throws instead
        // of clearing the fields twice.
        CourseLevelSelectionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listLevel = null;
        target.stepBackButtonText = null;
        target.next_step_button_text = null;
        target.second_step_circle = null;
        target.course_type_text_from_to = null;
        target.next_step_button = null;
        target.step_back_button = null;
        target.title_text = null;
    }
}
