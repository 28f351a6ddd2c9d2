/*
 * Connects WhatYouGetActivity's fields to the views of its inflated layout and routes taps on the
 * show_subscriptions button to onShowSubscriptions. The constructor fills thirty-three fields by
 * id lookup in source, and one of those lookups also installs a debounced click listener. unbind
 * nulls those fields and then removes the listener through a saved reference. The constructor has
 * to finish before the activity reads any bound field, and unbind works only on the first call.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WhatYouGetActivity_ViewBinding implements Unbinder {
  /**
   * The activity is kept only so that unbind can clear its fields; once it is null, this binding
   * is spent.
   */
  private WhatYouGetActivity target;

  /**
   * This is the button view that carries the click listener, saved so unbind can remove the
   * listener after the activity field is gone.
   */
  private View viewShowSubscriptions;

  /**
   * Runs on the main thread. Every lookup here is required, so a layout missing any of these ids,
   * or holding the wrong widget class, fails with IllegalStateException before the activity gets
   * any field.
   */
  @UiThread
  public WhatYouGetActivity_ViewBinding(final WhatYouGetActivity target, View source) {
    this.target = target;

    View view;
    // Each text view is found by id and cast to TextView in one step; the quoted field name only
    // shapes the error message.
    target.subscription_title = Utils.findRequiredViewAsType(source, R.id.subscription_title, "field 'subscription_title'", TextView.class);
    target.subscription_description = Utils.findRequiredViewAsType(source, R.id.subscription_description, "field 'subscription_description'", TextView.class);
    target.what_you_get_by_subscribing = Utils.findRequiredViewAsType(source, R.id.what_you_get_by_subscribing, "field 'what_you_get_by_subscribing'", TextView.class);
    target.no_ads_subtitle = Utils.findRequiredViewAsType(source, R.id.no_ads_subtitle, "field 'no_ads_subtitle'", TextView.class);
    target.no_ads_description = Utils.findRequiredViewAsType(source, R.id.no_ads_description, "field 'no_ads_description'", TextView.class);
    target.open_themes_subtitle = Utils.findRequiredViewAsType(source, R.id.open_themes_subtitle, "field 'open_themes_subtitle'", TextView.class);
    target.open_themes_description = Utils.findRequiredViewAsType(source, R.id.open_themes_description, "field 'open_themes_description'", TextView.class);
    target.extra_statistics_subtitle = Utils.findRequiredViewAsType(source, R.id.extra_statistics_subtitle, "field 'extra_statistics_subtitle'", TextView.class);
    target.extra_statistics_description = Utils.findRequiredViewAsType(source, R.id.extra_statistics_description, "field 'extra_statistics_description'", TextView.class);
    target.alltime_support_subtitle = Utils.findRequiredViewAsType(source, R.id.alltime_support_subtitle, "field 'alltime_support_subtitle'", TextView.class);
    target.alltime_support_description = Utils.findRequiredViewAsType(source, R.id.alltime_support_description, "field 'alltime_support_description'", TextView.class);
    target.repeat_lesson_subtitle = Utils.findRequiredViewAsType(source, R.id.repeat_lesson_subtitle, "field 'repeat_lesson_subtitle'", TextView.class);
    target.repeat_lesson_description = Utils.findRequiredViewAsType(source, R.id.repeat_lesson_description, "field 'repeat_lesson_description'", TextView.class);
    target.turn_off_weekly_achievement_subtitle = Utils.findRequiredViewAsType(source, R.id.turn_off_weekly_achievement_subtitle, "field 'turn_off_weekly_achievement_subtitle'", TextView.class);
    target.turn_off_weekly_achievement_description = Utils.findRequiredViewAsType(source, R.id.turn_off_weekly_achievement_description, "field 'turn_off_weekly_achievement_description'", TextView.class);
    target.turn_off_wof_subtitle = Utils.findRequiredViewAsType(source, R.id.turn_off_wof_subtitle, "field 'turn_off_wof_subtitle'", TextView.class);
    target.turn_off_wof_description = Utils.findRequiredViewAsType(source, R.id.turn_off_wof_description, "field 'turn_off_wof_description'", TextView.class);
    target.future_features = Utils.findRequiredViewAsType(source, R.id.future_features, "field 'future_features'", TextView.class);
    target.own_repetition_cycle_subtitle = Utils.findRequiredViewAsType(source, R.id.own_repetition_cycle_subtitle, "field 'own_repetition_cycle_subtitle'", TextView.class);
    target.own_repetition_cycle_description = Utils.findRequiredViewAsType(source, R.id.own_repetition_cycle_description, "field 'own_repetition_cycle_description'", TextView.class);
    target.progress_reset_subtitle = Utils.findRequiredViewAsType(source, R.id.progress_reset_subtitle, "field 'progress_reset_subtitle'", TextView.class);
    target.progress_reset_description = Utils.findRequiredViewAsType(source, R.id.progress_reset_description, "field 'progress_reset_description'", TextView.class);
    target.hardest_examples_subtitle = Utils.findRequiredViewAsType(source, R.id.hardest_examples_subtitle, "field 'hardest_examples_subtitle'", TextView.class);
    target.hardest_examples_description = Utils.findRequiredViewAsType(source, R.id.hardest_examples_description, "field 'hardest_examples_description'", TextView.class);
    target.offline_mode_subtitle = Utils.findRequiredViewAsType(source, R.id.offline_mode_subtitle, "field 'offline_mode_subtitle'", TextView.class);
    target.offline_mode_description = Utils.findRequiredViewAsType(source, R.id.offline_mode_description, "field 'offline_mode_description'", TextView.class);
    target.additional_language_levels_subtitle = Utils.findRequiredViewAsType(source, R.id.additional_language_levels_subtitle, "field 'additional_language_levels_subtitle'", TextView.class);
    target.additional_language_levels_description = Utils.findRequiredViewAsType(source, R.id.additional_language_levels_description, "field 'additional_language_levels_description'", TextView.class);
    target.unlimited_multiplayer_subtitle = Utils.findRequiredViewAsType(source, R.id.unlimited_multiplayer_subtitle, "field 'unlimited_multiplayer_subtitle'", TextView.class);
    target.unlimited_multiplayer_description = Utils.findRequiredViewAsType(source, R.id.unlimited_multiplayer_description, "field 'unlimited_multiplayer_description'", TextView.class);
    // The button is looked up once. That single view is cast for the field, kept for unbind, and
    // wired to the handler, which is why the description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.show_subscriptions, "field 'show_subscriptions' and method 'onShowSubscriptions'");
    target.show_subscriptions = Utils.castView(view, R.id.show_subscriptions, "field 'show_subscriptions'", Button.class);
    viewShowSubscriptions = view;
    // DebouncingOnClickListener drops further clicks until its re-enable runnable runs on the main
    // thread, so quick double taps call onShowSubscriptions, and thus finish, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowSubscriptions();
      }
    });
    // These two are bound after the button. Each lookup is independent, so the order does not
    // matter, but both must succeed before onCreate passes them to setupScrollView.
    target.wyg_scroll_view = Utils.findRequiredViewAsType(source, R.id.wyg_scroll_view, "field 'wyg_scroll_view'", ScrollView.class);
    target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
  }

  /**
   * Undoes the constructor's work. It must be called at most once per instance.
   */
  @Override
  public void unbind() {
    // The target is read into a local and the field cleared first, so a repeated call fails fast
    // with IllegalStateException rather than nulling fields a second time.
    WhatYouGetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block every bound field on the activity is null, including title_text;
    // setTitleText still works because it looks its view up by id.
    target.subscription_title = null;
    target.subscription_description = null;
    target.what_you_get_by_subscribing = null;
    target.no_ads_subtitle = null;
    target.no_ads_description = null;
    target.open_themes_subtitle = null;
    target.open_themes_description = null;
    target.extra_statistics_subtitle = null;
    target.extra_statistics_description = null;
    target.alltime_support_subtitle = null;
    target.alltime_support_description = null;
    target.repeat_lesson_subtitle = null;
    target.repeat_lesson_description = null;
    target.turn_off_weekly_achievement_subtitle = null;
    target.turn_off_weekly_achievement_description = null;
    target.turn_off_wof_subtitle = null;
    target.turn_off_wof_description = null;
    target.future_features = null;
    target.own_repetition_cycle_subtitle = null;
    target.own_repetition_cycle_description = null;
    target.progress_reset_subtitle = null;
    target.progress_reset_description = null;
    target.hardest_examples_subtitle = null;
    target.hardest_examples_description = null;
    target.offline_mode_subtitle = null;
    target.offline_mode_description = null;
    target.additional_language_levels_subtitle = null;
    target.additional_language_levels_description = null;
    target.unlimited_multiplayer_subtitle = null;
    target.unlimited_multiplayer_description = null;
    target.show_subscriptions = null;
    target.wyg_scroll_view = null;
    target.title_text = null;

    // The listener's anonymous class captures the activity, so it is removed from the view to drop
    // that reference; the saved view is then released too.
    viewShowSubscriptions.setOnClickListener(null);
    viewShowSubscriptions = null;
  }
}
