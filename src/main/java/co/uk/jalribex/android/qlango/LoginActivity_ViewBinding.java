/*
 * Connects LoginActivity to its layout. The constructor finds each required view by id, casts it
 * to the declared type and stores it in the activity's fields, and wires three buttons to click
 * handlers through debouncing listeners. The views with handlers are also kept here so unbind can
 * remove their listeners before it clears every field. Both try-without-registering buttons lead
 * to the same handler.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Only the three views with click handlers are kept; the other fields need no cleanup beyond
   * being nulled.
   */
  private View tryWithoutRegisteringView;
  private View firstTimeLoginRegisterView;
  private View firstTimeTryWithoutRegisteringView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View view) {
    this.target = target;

    View view_;
    // A missing view, or one of the wrong type, fails here, and the quoted field name appears in
    // the error.
    target.google_sign_in = Utils.findRequiredViewAsType(view, R.id.google_sign_in, "field 'google_sign_in'", Button.class);
    target.social_login_with = Utils.findRequiredViewAsType(view, R.id.social_login_with, "field 'social_login_with'", TextView.class);
    // This button is both a field and a click target, so it is looked up once, cast for the field
    // and given the listener.
    view_ = Utils.findRequiredView(view, R.id.try_without_registering_button, "field 'try_without_registering_button' and method 'onTryWithoutRegisteringClick'");
    target.try_without_registering_button = Utils.castView(view_, R.id.try_without_registering_button, "field 'try_without_registering_button'", Button.class);
    tryWithoutRegisteringView = view_;
    tryWithoutRegisteringView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The clicked view is cast to Button and passed to the handler; the names given to
        // castParam describe the argument in the error if the cast fails.
        target.onTryWithoutRegisteringClick(Utils.castParam(view, "doClick", 0, "onTryWithoutRegisteringClick", 0, Button.class));
      }
    });
    target.every_other_time_scroll = Utils.findRequiredViewAsType(view, R.id.every_other_time_scroll, "field 'every_other_time_scroll'", ScrollView.class);
    target.socialLoginLayout = Utils.findRequiredViewAsType(view, R.id.socialLoginLayout, "field 'socialLoginLayout'", LinearLayout.class);
    target.emailLayout = Utils.findRequiredViewAsType(view, R.id.emailLayout, "field 'emailLayout'", LinearLayout.class);
    target.passwordLayout = Utils.findRequiredViewAsType(view, R.id.password_layout, "field 'passwordLayout'", LinearLayout.class);
    target.first_time_scroll = Utils.findRequiredViewAsType(view, R.id.first_time_scroll, "field 'first_time_scroll'", ScrollView.class);
    target.first_time_welcome_text = Utils.findRequiredViewAsType(view, R.id.first_time_welcome_text, "field 'first_time_welcome_text'", TextView.class);
    view_ = Utils.findRequiredView(view, R.id.first_time_login_register_button, "field 'first_time_login_register_button' and method 'onFirstTimeLoginRegisterClick'");
    target.first_time_login_register_button = Utils.castView(view_, R.id.first_time_login_register_button, "field 'first_time_login_register_button'", Button.class);
    firstTimeLoginRegisterView = view_;
    firstTimeLoginRegisterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFirstTimeLoginRegisterClick();
      }
    });
    // The first-time try-without-registering button calls the same handler as the other one, so
    // the two routes differ only in the button passed in.
    view_ = Utils.findRequiredView(view, R.id.first_time_try_without_registering_button, "field 'first_time_try_without_registering_button' and method 'onTryWithoutRegisteringClick'");
    target.first_time_try_without_registering_button = Utils.castView(view_, R.id.first_time_try_without_registering_button, "field 'first_time_try_without_registering_button'", Button.class);
    firstTimeTryWithoutRegisteringView = view_;
    firstTimeTryWithoutRegisteringView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTryWithoutRegisteringClick(Utils.castParam(view, "doClick", 0, "onTryWithoutRegisteringClick", 0, Button.class));
      }
    });
    target.circular_progress_block = Utils.findRequiredViewAsType(view, R.id.circular_progress_block, "field 'circular_progress_block'", CircularProgressIndicator.class);
    target.first_time_spinInterface = Utils.findRequiredViewAsType(view, R.id.first_time_spinInterface, "field 'first_time_spinInterface'", Spinner.class);
    // The hidden login button is bound as a field only, with no handler here.
    target.hidden_facebook_login_button = Utils.findRequiredViewAsType(view, R.id.hidden_facebook_login_button, "field 'hidden_facebook_login_button'", LoginButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws; afterwards the activity holds no views and the clicked views no listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, including those that also carry listeners.
    target.google_sign_in = null;
    target.social_login_with = null;
    target.try_without_registering_button = null;
    target.every_other_time_scroll = null;
    target.socialLoginLayout = null;
    target.emailLayout = null;
    target.passwordLayout = null;
    target.first_time_scroll = null;
    target.first_time_welcome_text = null;
    target.first_time_login_register_button = null;
    target.first_time_try_without_registering_button = null;
    target.circular_progress_block = null;
    target.first_time_spinInterface = null;
    target.hidden_facebook_login_button = null;

    // Listeners are removed from the kept views so that clicks no longer call into the activity.
    tryWithoutRegisteringView.setOnClickListener(null);
    tryWithoutRegisteringView = null;
    firstTimeLoginRegisterView.setOnClickListener(null);
    firstTimeLoginRegisterView = null;
    firstTimeTryWithoutRegisteringView.setOnClickListener(null);
    firstTimeTryWithoutRegisteringView = null;
  }
}
