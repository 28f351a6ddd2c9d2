/*
 * Wires StoreActivity's views: each field is looked up by id and cast, and the lookup throws with
 * the field's name if the view is missing or has another type. The continue, privacy and terms
 * buttons also get debouncing click listeners that forward to onContinueClick, onPrivacyClick and
 * onTermsClick. No listener is set on any other view here.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StoreActivity_ViewBinding implements Unbinder {
  @UiThread
  public StoreActivity_ViewBinding(final StoreActivity target, View source) {
    // Reused for each button that needs both a field and a handler: the view is found once, cast
    // into the field, and given the listener.
    View view;
    target.month1 = Utils.findRequiredViewAsType(source, R.id.month1, "field 'month1'", Button.class);
    target.month3 = Utils.findRequiredViewAsType(source, R.id.month3, "field 'month3'", Button.class);
    target.month6 = Utils.findRequiredViewAsType(source, R.id.month6, "field 'month6'", Button.class);
    target.month12 = Utils.findRequiredViewAsType(source, R.id.month12, "field 'month12'", Button.class);
    target.premium = Utils.findRequiredViewAsType(source, R.id.premium, "field 'premium'", Button.class);
    view = Utils.findRequiredView(source, R.id.continue_btn, "field 'continue_btn' and method 'onContinueClick'");
    target.continue_btn = Utils.castView(view, R.id.continue_btn, "field 'continue_btn'", Button.class);
    // The debouncing listener drops a repeat click that arrives before the main thread has
    // finished with the first, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
    target.subscriptions = Utils.findRequiredViewAsType(source, R.id.subscriptions, "field 'subscriptions'", TextView.class);
    target.month1price = Utils.findRequiredViewAsType(source, R.id.month1price, "field 'month1price'", TextView.class);
    target.month3price = Utils.findRequiredViewAsType(source, R.id.month3price, "field 'month3price'", TextView.class);
    target.month6price = Utils.findRequiredViewAsType(source, R.id.month6price, "field 'month6price'", TextView.class);
    target.month12price = Utils.findRequiredViewAsType(source, R.id.month12price, "field 'month12price'", TextView.class);
    target.premium_price = Utils.findRequiredViewAsType(source, R.id.premium_price, "field 'premium_price'", TextView.class);
    // The three percent labels are found by the generic ids textView6, textView8 and textView9.
    // Renaming those ids in the layout means changing these lookups.
    target.three_month_percent = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'three_month_percent'", TextView.class);
    target.yearly_percent = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'yearly_percent'", TextView.class);
    target.lifetime_percent = Utils.findRequiredViewAsType(source, R.id.textView9, "field 'lifetime_percent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.privacy_btn, "field 'privacy_btn' and method 'onPrivacyClick'");
    target.privacy_btn = Utils.castView(view, R.id.privacy_btn, "field 'privacy_btn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_btn, "field 'terms_btn' and method 'onTermsClick'");
    target.terms_btn = Utils.castView(view, R.id.terms_btn, "field 'terms_btn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermsClick();
      }
    });
  }

  /**
   * Empty, so views and click listeners stay attached after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
