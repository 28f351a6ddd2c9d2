/*
 * Binds a MenuActivity's layout to its view fields and click handlers. The constructor looks up
 * each view by id under a root view, casts it to the field's widget type and assigns it to the
 * activity. On seven clickable views it installs a debouncing listener that forwards to a
 * no-argument handler on the activity, and it keeps those views in fields. unbind later uses those
 * fields to detach the listeners and nulls every bound field on the activity. Construction must
 * come before unbind, and unbind works only once.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MenuActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; set to null by unbind, and that null is how a repeated unbind call is
   * detected.
   */
  private MenuActivity target;
  /**
   * Each view* field holds a view that got a click listener, including ones with no activity field
   * such as course_settings, so unbind can remove the listeners later.
   */
  private View viewBottomMenuMessageBoardButton;
  private View viewCourseSettings;
  private View viewButtonStore;
  private View viewButtonRaffle;
  private View viewButtonHallOfFame;
  private View viewButtonWeeklyAchivement;
  private View viewButtonMessages;

  /**
   * Every lookup here is required: ButterKnife's Utils throws if an id is missing under source or
   * the view is not of the requested class, using the quoted text to name the field in the error.
   * A layout that lacks any of these ids therefore fails while binding instead of leaving a null
   * field to fail later.
   */
  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs a listener.
    View view;
    target.menu_recycler = Utils.findRequiredViewAsType(source, R.id.menu_recycler, "field 'menu_recycler'", RecyclerView.class);
    target.text_store = Utils.findRequiredViewAsType(source, R.id.text_store, "field 'text_store'", TextView.class);
    target.text_raffle = Utils.findRequiredViewAsType(source, R.id.text_raffle, "field 'text_raffle'", TextView.class);
    target.text_hof = Utils.findRequiredViewAsType(source, R.id.text_hof, "field 'text_hof'", TextView.class);
    target.text_weekly_achivement = Utils.findRequiredViewAsType(source, R.id.text_weekly_achivement, "field 'text_weekly_achivement'", TextView.class);
    target.text_messages = Utils.findRequiredViewAsType(source, R.id.text_messages, "field 'text_messages'", TextView.class);
    target.messages_number_text = Utils.findRequiredViewAsType(source, R.id.messages_number_text, "field 'messages_number_text'", TextView.class);
    target.store_container = Utils.findRequiredViewAsType(source, R.id.store_container, "field 'store_container'", RelativeLayout.class);
    target.raffle_caontainer = Utils.findRequiredViewAsType(source, R.id.raffle_caontainer, "field 'raffle_caontainer'", RelativeLayout.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'loadingBar'", ProgressBar.class);
    target.clickBlocker = Utils.findRequiredViewAsType(source, R.id.click_blocker, "field 'clickBlocker'", Button.class);
    target.storeImg = Utils.findRequiredViewAsType(source, R.id.store_img, "field 'storeImg'", ImageView.class);
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'myToolbar'", Toolbar.class);
    target.peanuts_text = Utils.findRequiredViewAsType(source, R.id.peanuts_text, "field 'peanuts_text'", TextView.class);
    target.double_peanuts_text = Utils.findRequiredViewAsType(source, R.id.double_peanuts_text, "field 'double_peanuts_text'", TextView.class);
    target.peanuts_image = Utils.findRequiredViewAsType(source, R.id.peanuts_image, "field 'peanuts_image'", ImageView.class);
    target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
    target.course_settings_level_radio_group = Utils.findRequiredViewAsType(source, R.id.course_settings_level_radio_group, "field 'course_settings_level_radio_group'", RadioGroup.class);
    target.course_settings_content_radio_group = Utils.findRequiredViewAsType(source, R.id.course_settings_content_radio_group, "field 'course_settings_content_radio_group'", RadioGroup.class);
    target.course_settings_from_flag = Utils.findRequiredViewAsType(source, R.id.course_settings_from_flag, "field 'course_settings_from_flag'", ImageView.class);
    target.course_settings_to_flag = Utils.findRequiredViewAsType(source, R.id.course_settings_to_flag, "field 'course_settings_to_flag'", ImageView.class);
    target.menu_next_lesson_button = Utils.findRequiredViewAsType(source, R.id.menu_next_lesson_button, "field 'menu_next_lesson_button'", Button.class);
    target.bottom_menu_next_lesson_container = Utils.findRequiredViewAsType(source, R.id.bottom_menu_next_lesson_container, "field 'bottom_menu_next_lesson_container'", ConstraintLayout.class);
    target.menu_next_lesson_start_text = Utils.findRequiredViewAsType(source, R.id.menu_next_lesson_start_text, "field 'menu_next_lesson_start_text'", TextView.class);
    target.menu_next_lesson_theme_subtheme_name = Utils.findRequiredViewAsType(source, R.id.menu_next_lesson_theme_subtheme_name, "field 'menu_next_lesson_theme_subtheme_name'", TextView.class);
    target.menu_next_lesson_number_difficulty = Utils.findRequiredViewAsType(source, R.id.menu_next_lesson_number_difficulty, "field 'menu_next_lesson_number_difficulty'", TextView.class);
    target.store_bg = Utils.findRequiredViewAsType(source, R.id.store_bg, "field 'store_bg'", LinearLayout.class);
    target.raffle_bg = Utils.findRequiredViewAsType(source, R.id.raffle_bg, "field 'raffle_bg'", LinearLayout.class);
    target.hof_bg = Utils.findRequiredViewAsType(source, R.id.hof_bg, "field 'hof_bg'", LinearLayout.class);
    target.weekly_achivement_bg = Utils.findRequiredViewAsType(source, R.id.weekly_achivement_bg, "field 'weekly_achivement_bg'", LinearLayout.class);
    target.bottom_menu_message_board = Utils.findRequiredViewAsType(source, R.id.bottom_menu_message_board, "field 'bottom_menu_message_board'", RelativeLayout.class);
    // This button is both a field and a click target, so it is found once as a plain View and cast
    // separately. That way the same instance gets the field and the listener, and the description
    // names both the field and the method.
    view = Utils.findRequiredView(source, R.id.bottom_menu_message_board_button, "field 'bottom_menu_message_board_button' and method 'onButtonClick'");
    target.bottom_menu_message_board_button = Utils.castView(view, R.id.bottom_menu_message_board_button, "field 'bottom_menu_message_board_button'", Button.class);
    // Saved before the listener is set so unbind can clear exactly this view's listener.
    viewBottomMenuMessageBoardButton = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all such listeners.
    // After a click passes, further clicks on any bound view are dropped until the main thread
    // re-enables them, so a fast double tap reaches the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the constructor's target parameter, not the field, so this call does not
        // depend on this.target; unbind removes the listener, which stops these calls after
        // unbinding.
        target.onButtonClick();
      }
    });
    target.bottom_menu_message_board_button_container = Utils.findRequiredViewAsType(source, R.id.bottom_menu_message_board_button_container, "field 'bottom_menu_message_board_button_container'", LinearLayout.class);
    target.bottom_menu_message_board_text = Utils.findRequiredViewAsType(source, R.id.bottom_menu_message_board_text, "field 'bottom_menu_message_board_text'", TextView.class);
    // course_settings has no activity field; only its click is wired, so the description mentions
    // just the method.
    view = Utils.findRequiredView(source, R.id.course_settings, "method 'onCourseSettingsClick'");
    viewCourseSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCourseSettingsClick();
      }
    });
    // The remaining buttons follow the same pattern: find the view, remember it for unbind,
    // forward a debounced click to the matching handler.
    view = Utils.findRequiredView(source, R.id.button_store, "method 'onButtonStoreClick'");
    viewButtonStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonStoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_raffle, "method 'onButtonRaffleClick'");
    viewButtonRaffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonRaffleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_hall_of_fame, "method 'onButtonHofClick'");
    viewButtonHallOfFame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonHofClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_weekly_achivement, "method 'onButtonWeeklyAchivementClick'");
    viewButtonWeeklyAchivement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonWeeklyAchivementClick();
      }
    });
    // Messages button; its click goes to onButtonMessagesClick, while its count label was bound
    // earlier as messages_number_text.
    view = Utils.findRequiredView(source, R.id.button_messages, "method 'onButtonMessagesClick'");
    viewButtonMessages = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonMessagesClick();
      }
    });
  }

  /**
   * Copies target to a local and clears the field before any other work. A second call then finds
   * null and throws IllegalStateException instead of touching the view fields, which were already
   * nulled by the first call.
   */
  @Override
  public void unbind() {
    MenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every bound view; any activity code that runs after
    // unbind will see null in these fields.
    target.menu_recycler = null;
    target.text_store = null;
    target.text_raffle = null;
    target.text_hof = null;
    target.text_weekly_achivement = null;
    target.text_messages = null;
    target.messages_number_text = null;
    target.store_container = null;
    target.raffle_caontainer = null;
    target.loadingBar = null;
    target.clickBlocker = null;
    target.storeImg = null;
    target.myToolbar = null;
    target.peanuts_text = null;
    target.double_peanuts_text = null;
    target.peanuts_image = null;
    target.title_text = null;
    target.course_settings_level_radio_group = null;
    target.course_settings_content_radio_group = null;
    target.course_settings_from_flag = null;
    target.course_settings_to_flag = null;
    target.menu_next_lesson_button = null;
    target.bottom_menu_next_lesson_container = null;
    target.menu_next_lesson_start_text = null;
    target.menu_next_lesson_theme_subtheme_name = null;
    target.menu_next_lesson_number_difficulty = null;
    target.store_bg = null;
    target.raffle_bg = null;
    target.hof_bg = null;
    target.weekly_achivement_bg = null;
    target.bottom_menu_message_board = null;
    target.bottom_menu_message_board_button = null;
    target.bottom_menu_message_board_button_container = null;
    target.bottom_menu_message_board_text = null;

    // Removing each listener stops the views from holding the anonymous listeners, and through
    // them the activity. The view fields are then cleared so this binding holds no views either.
    viewBottomMenuMessageBoardButton.setOnClickListener(null);
    viewBottomMenuMessageBoardButton = null;
    viewCourseSettings.setOnClickListener(null);
    viewCourseSettings = null;
    viewButtonStore.setOnClickListener(null);
    viewButtonStore = null;
    viewButtonRaffle.setOnClickListener(null);
    viewButtonRaffle = null;
    viewButtonHallOfFame.setOnClickListener(null);
    viewButtonHallOfFame = null;
    viewButtonWeeklyAchivement.setOnClickListener(null);
    viewButtonWeeklyAchivement = null;
    viewButtonMessages.setOnClickListener(null);
    viewButtonMessages = null;
  }
}
