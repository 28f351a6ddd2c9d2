/*
 * Wires OptionsActivity's bound fields to the views with matching ids under a source view, and
 * clears them again on unbind. Each lookup is required, so a missing id or a view of another class
 * makes construction throw, and the quoted field name labels that error. The slon image and the
 * title text are not bound here; OptionsActivity finds them itself.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Keeps the target only until unbind, which also marks this binding as used up.
 */
public class OptionsActivity_ViewBinding implements Unbinder {
  private OptionsActivity target;

  /**
   * Must run on the UI thread, after the activity's layout has been set so that every id can be
   * found.
   */
  @UiThread
  public OptionsActivity_ViewBinding(OptionsActivity target, View source) {
    this.target = target;

    // Only this lookup keeps the plain View type, because the activity just toggles its
    // visibility.
    target.view_developer = Utils.findRequiredView(source, R.id.view_developer, "field 'view_developer'");
    target.numSpinnertext = Utils.findRequiredViewAsType(source, R.id.textOptionsTime, "field 'numSpinnertext'", TextView.class);
    target.numSelectText = Utils.findRequiredViewAsType(source, R.id.textwaittime, "field 'numSelectText'", TextView.class);
    target.saveSettings = Utils.findRequiredViewAsType(source, R.id.settings_save, "field 'saveSettings'", Button.class);
    target.chk_sound = Utils.findRequiredViewAsType(source, R.id.chk_sounds, "field 'chk_sound'", CheckBox.class);
    target.tv_sound = Utils.findRequiredViewAsType(source, R.id.tv_sounds, "field 'tv_sound'", TextView.class);
    target.chk_dictation = Utils.findRequiredViewAsType(source, R.id.chk_dictation, "field 'chk_dictation'", CheckBox.class);
    target.tv_dictation = Utils.findRequiredViewAsType(source, R.id.tv_dictation, "field 'tv_dictation'", TextView.class);
    target.chk_developer = Utils.findRequiredViewAsType(source, R.id.chk_developer, "field 'chk_developer'", CheckBox.class);
    target.tv_developer = Utils.findRequiredViewAsType(source, R.id.tv_developer, "field 'tv_developer'", TextView.class);
    target.chk_notification = Utils.findRequiredViewAsType(source, R.id.chk_notification, "field 'chk_notification'", CheckBox.class);
    target.tv_notification = Utils.findRequiredViewAsType(source, R.id.tv_notification, "field 'tv_notification'", TextView.class);
    target.chk_always_dictate = Utils.findRequiredViewAsType(source, R.id.chk_always_dictate, "field 'chk_always_dictate'", CheckBox.class);
    target.tv_allways_dictate = Utils.findRequiredViewAsType(source, R.id.tv_always_dictate, "field 'tv_allways_dictate'", TextView.class);
    target.time_seek = Utils.findRequiredViewAsType(source, R.id.time_seek, "field 'time_seek'", SeekBar.class);
    target.tv_hide_wa = Utils.findRequiredViewAsType(source, R.id.tv_hide_WA, "field 'tv_hide_wa'", TextView.class);
    target.chk_hide_WA = Utils.findRequiredViewAsType(source, R.id.chk_hide_WA, "field 'chk_hide_WA'", CheckBox.class);
    target.tv_hide_wof = Utils.findRequiredViewAsType(source, R.id.tv_hide_WoF, "field 'tv_hide_wof'", TextView.class);
    target.chk_hide_WoF = Utils.findRequiredViewAsType(source, R.id.chk_hide_WoF, "field 'chk_hide_WoF'", CheckBox.class);
    // sInter and twlng are found again by id in onCreate, so these assignments are later
    // overwritten there.
    target.sInter = Utils.findRequiredViewAsType(source, R.id.spinInterface, "field 'sInter'", Spinner.class);
    target.twlng = Utils.findRequiredViewAsType(source, R.id.intv, "field 'twlng'", TextView.class);
    target.tvsettings = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'tvsettings'", TextView.class);
    target.tvinterfacelng = Utils.findRequiredViewAsType(source, R.id.tv_interface_lng, "field 'tvinterfacelng'", TextView.class);
  }

  /**
   * Nulls every bound field so the activity no longer refers to its views. It can run only once.
   */
  @Override
  public void unbind() {
    OptionsActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding lets go of the activity even if a later step
    // fails.
    this.target = null;

    target.view_developer = null;
    target.numSpinnertext = null;
    target.numSelectText = null;
    target.saveSettings = null;
    target.chk_sound = null;
    target.tv_sound = null;
    target.chk_dictation = null;
    target.tv_dictation = null;
    target.chk_developer = null;
    target.tv_developer = null;
    target.chk_notification = null;
    target.tv_notification = null;
    target.chk_always_dictate = null;
    target.tv_allways_dictate = null;
    target.time_seek = null;
    target.tv_hide_wa = null;
    target.chk_hide_WA = null;
    target.tv_hide_wof = null;
    target.chk_hide_WoF = null;
    target.sInter = null;
    target.twlng = null;
    target.tvsettings = null;
    target.tvinterfacelng = null;
  }
}
