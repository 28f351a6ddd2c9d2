/*
 * Looks up the required spol_fake_button LinearLayout by id in the source view and assigns it to
 * UserSettingsActivity's field. unbind sets that field back to null and throws
 * IllegalStateException if it is called a second time.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserSettingsActivity_ViewBinding implements Unbinder {
  private UserSettingsActivity target;

  @UiThread
  public UserSettingsActivity_ViewBinding(UserSettingsActivity target, View source) {
    this.target = target;

    target.spol_fake_button = Utils.findRequiredViewAsType(source, R.id.spol_fake_button, "field 'spol_fake_button'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spol_fake_button = null;
  }
}
