/*
 * Connects CoursesActivity's fields and click handlers to views under a root view, and removes
 * both again on unbind. Each view that gets a click handler is also kept in a private field of
 * this class, so unbind can detach its listener even for the logo, which has no field in the
 * activity. All handlers are DebouncingOnClickListener instances that forward to activity methods,
 * which drops a click arriving before the previous one has been released on the main thread.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public class CoursesActivity_ViewBinding implements Unbinder {
  private CoursesActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View firstTimeLoginView;

  private View scrollUpView;

  private View scrollDownView;

  private View toLanguageView;

  private View fromLanguageView;

  private View logoView;

  @UiThread
  public CoursesActivity_ViewBinding(final CoursesActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click handler: found once, then cast for
    // the field and given the listener.
    View view;
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
    target.iWantToLearnTextView = Utils.findRequiredViewAsType(source, R.id.i_want_to_learn_text, "field 'iWantToLearnTextView'", TextView.class);
    target.iKnowTextView = Utils.findRequiredViewAsType(source, R.id.i_know_text, "field 'iKnowTextView'", TextView.class);
    // The description names both the field and the method, so a missing view reports both in the
    // error.
    view = Utils.findRequiredView(source, R.id.first_time_login_register_button, "field 'first_time_login_register_button' and method 'onFirstTimeLoginRegisterClick'");
    target.first_time_login_register_button = Utils.castView(view, R.id.first_time_login_register_button, "field 'first_time_login_register_button'", Button.class);
    firstTimeLoginView = view;
    firstTimeLoginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirstTimeLoginRegisterClick();
      }
    });
    target.circular_progress_block = Utils.findRequiredViewAsType(source, R.id.circular_progress_block, "field 'circular_progress_block'", CircularProgressIndicator.class);
    target.picker_container = Utils.findRequiredViewAsType(source, R.id.picker_container, "field 'picker_container'", ConstraintLayout.class);
    target.picker_recycler_view = Utils.findRequiredViewAsType(source, R.id.picker_recycler_view, "field 'picker_recycler_view'", RecyclerView.class);
    target.main_container = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'main_container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.picker_scroll_up_indicator, "field 'picker_scroll_up_indicator' and method 'scrollClick'");
    target.picker_scroll_up_indicator = Utils.castView(view, R.id.picker_scroll_up_indicator, "field 'picker_scroll_up_indicator'", ImageButton.class);
    scrollUpView = view;
    // Both scroll indicators call scrollClick with the clicked view, letting the activity tell up
    // from down.
    scrollUpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.picker_scroll_down_indicator, "field 'picker_scroll_down_indicator' and method 'scrollClick'");
    target.picker_scroll_down_indicator = Utils.castView(view, R.id.picker_scroll_down_indicator, "field 'picker_scroll_down_indicator'", ImageButton.class);
    scrollDownView = view;
    scrollDownView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollClick(p0);
      }
    });
    // The containers are bound as plain View, so no cast is checked for them.
    target.from_language_selection_container = Utils.findRequiredView(source, R.id.from_language_selection_container, "field 'from_language_selection_container'");
    target.to_language_selection_container = Utils.findRequiredView(source, R.id.to_language_selection_container, "field 'to_language_selection_container'");
    view = Utils.findRequiredView(source, R.id.to_language_selection_button, "field 'to_language_selection_button' and method 'startSelectToLanguage'");
    target.to_language_selection_button = Utils.castView(view, R.id.to_language_selection_button, "field 'to_language_selection_button'", Button.class);
    toLanguageView = view;
    toLanguageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSelectToLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.from_language_selection_button, "field 'from_language_selection_button' and method 'startSelectFromLanguage'");
    target.from_language_selection_button = Utils.castView(view, R.id.from_language_selection_button, "field 'from_language_selection_button'", Button.class);
    fromLanguageView = view;
    fromLanguageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSelectFromLanguage();
      }
    });
    // The logo gets only a click handler; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.slon, "method 'onLogoClick'");
    logoView = view;
    logoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursesActivity target = this.target;
    // A second unbind throws; afterwards the activity holds no views and the clicked views no listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueButton = null;
    target.iWantToLearnTextView = null;
    target.iKnowTextView = null;
    target.first_time_login_register_button = null;
    target.circular_progress_block = null;
    target.picker_container = null;
    target.picker_recycler_view = null;
    target.main_container = null;
    target.picker_scroll_up_indicator = null;
    target.picker_scroll_down_indicator = null;
    target.from_language_selection_container = null;
    target.to_language_selection_container = null;
    target.to_language_selection_button = null;
    target.from_language_selection_button = null;

    // Listeners are detached after the fields are cleared, so the views no longer reference the
    // activity through these handlers.
    firstTimeLoginView.setOnClickListener(null);
    firstTimeLoginView = null;
    scrollUpView.setOnClickListener(null);
    scrollUpView = null;
    scrollDownView.setOnClickListener(null);
    scrollDownView = null;
    toLanguageView.setOnClickListener(null);
    toLanguageView = null;
    fromLanguageView.setOnClickListener(null);
    fromLanguageView = null;
    logoView.setOnClickListener(null);
    logoView = null;
  }
}
