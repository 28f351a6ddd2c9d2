/*
 * Connects a StatsActivity to its layout. The constructor looks up six required ImageViews by id,
 * stores them in the activity's fields, and attaches a click handler to the share button that
 * forwards to onShareClick. unbind reverses this by nulling the fields and detaching that
 * listener. unbind works once per binding: a second call finds target already null and throws.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StatsActivity_ViewBinding implements Unbinder {
  private StatsActivity target;

  /**
   * Kept only so unbind can remove the click listener; the button itself is not stored on the
   * activity.
   */
  private View postOnFacebookButton;

  @UiThread
  public StatsActivity_ViewBinding(final StatsActivity target, View source) {
    this.target = target;

    View view;
    target.subtheme_icon = Utils.findRequiredViewAsType(source, R.id.subtheme_icon, "field 'subtheme_icon'", ImageView.class);
    target.games_icon = Utils.findRequiredViewAsType(source, R.id.games_icon, "field 'games_icon'", ImageView.class);
    target.rounds_icon = Utils.findRequiredViewAsType(source, R.id.rounds_icon, "field 'rounds_icon'", ImageView.class);
    target.questions_icon = Utils.findRequiredViewAsType(source, R.id.questions_icon, "field 'questions_icon'", ImageView.class);
    target.points_icon = Utils.findRequiredViewAsType(source, R.id.points_icon, "field 'points_icon'", ImageView.class);
    target.time_icon = Utils.findRequiredViewAsType(source, R.id.time_icon, "field 'time_icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.b_postOnfacebook, "method 'onShareClick'");
    postOnFacebookButton = view;
    // The debouncing listener suppresses rapid repeat clicks, so a fast double tap does not call
    // onShareClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    StatsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call fails the check above instead
    // of touching the activity again.
    this.target = null;

    target.subtheme_icon = null;
    target.games_icon = null;
    target.rounds_icon = null;
    target.questions_icon = null;
    target.points_icon = null;
    target.time_icon = null;

    postOnFacebookButton.setOnClickListener(null);
    postOnFacebookButton = null;
  }
}
