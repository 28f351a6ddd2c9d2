/*
 * Connects UserStatsActivity's annotated fields and click handlers to the views of a given root
 * view, and later releases them. The constructor finds each view by id as a TextView and stores it
 * in the activity's field. It then sets debouncing click listeners on the back and share buttons,
 * which call onBackClick and onShareClick. unbind sets every one of those fields to null, detaches
 * both listeners, and may succeed only once per instance.
 */
package co.uk.jalribex.android.qlango.user_stats;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.uk.jalribex.android.qlango.R;

public class UserStatsActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null in unbind, which marks the bindings as cleared.
   */
  private UserStatsActivity target;

  /**
   * Kept so unbind can remove the back button's listener.
   */
  private View backView;

  /**
   * Kept so unbind can remove the share button's listener.
   */
  private View shareView;

  /**
   * source is the root that every id is searched under. findRequiredViewAsType fails when an id is
   * missing or is not a TextView, and the quoted description names the field in that error.
   */
  @UiThread
  public UserStatsActivity_ViewBinding(final UserStatsActivity target, View source) {
    this.target = target;

    // Reused for the two clickable views in turn.
    View view;
    target.level_text = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'level_text'", TextView.class);
    target.levelA1 = Utils.findRequiredViewAsType(source, R.id.levelA1, "field 'levelA1'", TextView.class);
    target.levelA2 = Utils.findRequiredViewAsType(source, R.id.levelA2, "field 'levelA2'", TextView.class);
    target.levelB1 = Utils.findRequiredViewAsType(source, R.id.levelB1, "field 'levelB1'", TextView.class);
    target.total_text = Utils.findRequiredViewAsType(source, R.id.total_text, "field 'total_text'", TextView.class);
    target.were_learning_text = Utils.findRequiredViewAsType(source, R.id.were_learning_text, "field 'were_learning_text'", TextView.class);
    target.levelA1_were_learning = Utils.findRequiredViewAsType(source, R.id.levelA1_were_learning, "field 'levelA1_were_learning'", TextView.class);
    target.levelA2_were_learning = Utils.findRequiredViewAsType(source, R.id.levelA2_were_learning, "field 'levelA2_were_learning'", TextView.class);
    target.levelB1_were_learning = Utils.findRequiredViewAsType(source, R.id.levelB1_were_learning, "field 'levelB1_were_learning'", TextView.class);
    target.total_were_learning = Utils.findRequiredViewAsType(source, R.id.total_were_learning, "field 'total_were_learning'", TextView.class);
    target.repeat_text = Utils.findRequiredViewAsType(source, R.id.repeat_text, "field 'repeat_text'", TextView.class);
    target.levelA1_repeat = Utils.findRequiredViewAsType(source, R.id.levelA1_repeat, "field 'levelA1_repeat'", TextView.class);
    target.levelA2_repeat = Utils.findRequiredViewAsType(source, R.id.levelA2_repeat, "field 'levelA2_repeat'", TextView.class);
    target.levelB1_repeat = Utils.findRequiredViewAsType(source, R.id.levelB1_repeat, "field 'levelB1_repeat'", TextView.class);
    target.total_repeat = Utils.findRequiredViewAsType(source, R.id.total_repeat, "field 'total_repeat'", TextView.class);
    target.learned_text = Utils.findRequiredViewAsType(source, R.id.learned_text, "field 'learned_text'", TextView.class);
    target.levelA1_know = Utils.findRequiredViewAsType(source, R.id.levelA1_know, "field 'levelA1_know'", TextView.class);
    target.levelA2_know = Utils.findRequiredViewAsType(source, R.id.levelA2_know, "field 'levelA2_know'", TextView.class);
    target.levelB1_know = Utils.findRequiredViewAsType(source, R.id.levelB1_know, "field 'levelB1_know'", TextView.class);
    target.total_know = Utils.findRequiredViewAsType(source, R.id.total_know, "field 'total_know'", TextView.class);
    target.all_text = Utils.findRequiredViewAsType(source, R.id.all_text, "field 'all_text'", TextView.class);
    target.levelA1_all = Utils.findRequiredViewAsType(source, R.id.levelA1_all, "field 'levelA1_all'", TextView.class);
    target.levelA2_all = Utils.findRequiredViewAsType(source, R.id.levelA2_all, "field 'levelA2_all'", TextView.class);
    target.levelB1_all = Utils.findRequiredViewAsType(source, R.id.levelB1_all, "field 'levelB1_all'", TextView.class);
    target.total_all = Utils.findRequiredViewAsType(source, R.id.total_all, "field 'total_all'", TextView.class);
    target.streak_number = Utils.findRequiredViewAsType(source, R.id.streak_number, "field 'streak_number'", TextView.class);
    target.streak_text = Utils.findRequiredViewAsType(source, R.id.streak_text, "field 'streak_text'", TextView.class);
    target.total_days_number = Utils.findRequiredViewAsType(source, R.id.total_days_number, "field 'total_days_number'", TextView.class);
    target.total_days_text = Utils.findRequiredViewAsType(source, R.id.total_days_text, "field 'total_days_text'", TextView.class);
    // The back button calls onBackClick. The debouncing listener ignores a click that follows too
    // quickly on another one.
    view = Utils.findRequiredView(source, R.id.b_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // The share button calls onShareClick, with the same debouncing.
    view = Utils.findRequiredView(source, R.id.b_postOnfacebook, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserStatsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null means the activity no longer holds references to these views.
    target.level_text = null;
    target.levelA1 = null;
    target.levelA2 = null;
    target.levelB1 = null;
    target.total_text = null;
    target.were_learning_text = null;
    target.levelA1_were_learning = null;
    target.levelA2_were_learning = null;
    target.levelB1_were_learning = null;
    target.total_were_learning = null;
    target.repeat_text = null;
    target.levelA1_repeat = null;
    target.levelA2_repeat = null;
    target.levelB1_repeat = null;
    target.total_repeat = null;
    target.learned_text = null;
    target.levelA1_know = null;
    target.levelA2_know = null;
    target.levelB1_know = null;
    target.total_know = null;
    target.all_text = null;
    target.levelA1_all = null;
    target.levelA2_all = null;
    target.levelB1_all = null;
    target.total_all = null;
    target.streak_number = null;
    target.streak_text = null;
    target.total_days_number = null;
    target.total_days_text = null;

    // Each listener captures target, so removing them drops those references from the buttons. The
    // fields are then cleared as well.
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
