/*
 * Binds eight views of a RaffleActivity (two buttons, two texts, three icons and a pager) from a
 * root view, and later clears them. The constructor assigns each target field by id. unbind() sets
 * the same fields back to null and works only once per binding.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RaffleActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); null afterwards marks this binding as cleared.
   */
  private RaffleActivity target;

  @UiThread
  public RaffleActivity_ViewBinding(RaffleActivity target, View source) {
    this.target = target;

    target.raffle_try = Utils.findRequiredViewAsType(source, R.id.raffle_try, "field 'raffle_try'", Button.class);
    target.raffle_free = Utils.findRequiredViewAsType(source, R.id.raffle_free, "field 'raffle_free'", Button.class);
    target.raffle_text_wonlost = Utils.findRequiredViewAsType(source, R.id.raffle_text_wonlost, "field 'raffle_text_wonlost'", TextView.class);
    target.raffle_text_wonlost_long = Utils.findRequiredViewAsType(source, R.id.raffle_text_wonlost_long, "field 'raffle_text_wonlost_long'", TextView.class);
    target.raffle_icon1 = Utils.findRequiredViewAsType(source, R.id.raffle_icon1, "field 'raffle_icon1'", ImageView.class);
    target.raffle_icon2 = Utils.findRequiredViewAsType(source, R.id.raffle_icon2, "field 'raffle_icon2'", ImageView.class);
    target.raffle_icon3 = Utils.findRequiredViewAsType(source, R.id.raffle_icon3, "field 'raffle_icon3'", ImageView.class);
    target.raffle_view_pager = Utils.findRequiredViewAsType(source, R.id.raffle_view_pager, "field 'raffle_view_pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RaffleActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.raffle_try = null;
    target.raffle_free = null;
    target.raffle_text_wonlost = null;
    target.raffle_text_wonlost_long = null;
    target.raffle_icon1 = null;
    target.raffle_icon2 = null;
    target.raffle_icon3 = null;
    target.raffle_view_pager = null;
  }
}
