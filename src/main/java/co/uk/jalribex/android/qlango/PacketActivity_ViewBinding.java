/*
 * Copies four required views from the inflated layout into PacketActivity's fields. Each lookup
 * throws an exception that names the field if its id is missing or the view has another type, so a
 * field is never left null once construction finishes.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PacketActivity_ViewBinding implements Unbinder {
  @UiThread
  public PacketActivity_ViewBinding(PacketActivity target, View source) {
    target.lesson_selection_icon = Utils.findRequiredViewAsType(source, R.id.lesson_selection_icon, "field 'lesson_selection_icon'", ImageView.class);
    target.loading_bar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'loading_bar'", ProgressBar.class);
    target.lesson_selection_click_blocker = Utils.findRequiredViewAsType(source, R.id.lesson_selection_click_blocker, "field 'lesson_selection_click_blocker'", Button.class);
    target.bottom_container_top_part = Utils.findRequiredViewAsType(source, R.id.bottom_container_top_part, "field 'bottom_container_top_part'", ConstraintLayout.class);
  }

  /**
   * Empty, so after unbinding the fields still hold their views and nothing is detached.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
