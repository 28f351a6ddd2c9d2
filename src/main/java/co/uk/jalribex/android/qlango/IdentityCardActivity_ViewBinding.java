/*
 * Connects IdentityCardActivity to its layout. The constructor looks up each required view by id,
 * casts it and stores it in the activity's fields, and wires the continue and share buttons to
 * onContinueClick and onShareClick through debouncing click listeners. unbind reverses this by
 * clearing the fields and the listeners, and it can run only once.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IdentityCardActivity_ViewBinding implements Unbinder {
  private IdentityCardActivity target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View continueButtonView;
  private View shareButtonView;

  @UiThread
  public IdentityCardActivity_ViewBinding(final IdentityCardActivity target, View view) {
    this.target = target;

    View view_;
    target.username = Utils.findRequiredViewAsType(view, R.id.username, "field 'username'", TextView.class);
    target.hide_for_new_medals = Utils.findRequiredViewAsType(view, R.id.hide_for_new_medals, "field 'hide_for_new_medals'", LinearLayout.class);
    target.new_medal_achieving = Utils.findRequiredViewAsType(view, R.id.new_medal_achieving, "field 'new_medal_achieving'", ScrollView.class);
    target.modeSelectionLoadingBar = Utils.findRequiredViewAsType(view, R.id.mode_selection_loading_bar, "field 'modeSelectionLoadingBar'", ProgressBar.class);
    // The continue button is both a field and a click target, so it is looked up once, cast for
    // the field and given the listener.
    view_ = Utils.findRequiredView(view, R.id.continue_button, "field 'continueButton' and method 'onContinueClick'");
    target.continueButton = Utils.castView(view_, R.id.continue_button, "field 'continueButton'", Button.class);
    continueButtonView = view_;
    continueButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onContinueClick();
      }
    });
    // The share button has a handler but no field.
    view_ = Utils.findRequiredView(view, R.id.share_button, "method 'onShareClick'");
    shareButtonView = view_;
    shareButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    IdentityCardActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.hide_for_new_medals = null;
    target.new_medal_achieving = null;
    target.modeSelectionLoadingBar = null;
    target.continueButton = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
