/*
 * Binds the widgets of the daily-players screen into a DailyPlayersActivity and wires four of them
 * to its click handlers. The constructor resolves each view from the given root by id and stores
 * it in an activity field. For the continue button, both arrows and the share button it also keeps
 * the untyped view in this binding and installs a DebouncingOnClickListener that forwards to a
 * no-argument method on the activity. unbind undoes both steps, nulling the activity's fields and
 * then detaching and dropping the four listeners, so it needs a completed constructor and may run
 * only once.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Acts as the ButterKnife Unbinder for the daily-players activity.
 */
public class DailyPlayersActivity_ViewBinding implements Unbinder {
	/**
	 * The activity receiving the views; null after unbind, which is how a repeated unbind is
	 * detected.
	 */
	private DailyPlayersActivity target;

	/**
	 * Kept so unbind can remove the continue button's listener after the activity's own field has
	 * been nulled; the next three fields play the same role for the previous arrow, the next arrow
	 * and the share button.
	 */
	private View continueView;
	private View previousArrowView;
	private View nextArrowView;
	private View shareView;

	/**
	 * target is final because the anonymous listeners below capture it and call into it on each
	 * click. The constructor must run on the UI thread, and any missing id or wrong view class
	 * throws with the quoted description.
	 */
	@UiThread
	public DailyPlayersActivity_ViewBinding(final DailyPlayersActivity target, View source) {
		this.target = target;

		target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
		target.index = Utils.findRequiredViewAsType(source, R.id.index, "field 'index'", TextView.class);
		target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
		target.relativelayout_current_course = Utils.findRequiredViewAsType(source, R.id.relativelayout_current_course, "field 'relativelayout_current_course'", RelativeLayout.class);
		target.relativelayout_from_qlng = Utils.findRequiredViewAsType(source, R.id.relativelayout_from_qlng, "field 'relativelayout_from_qlng'", RelativeLayout.class);
		target.relativelayout_into_alng = Utils.findRequiredViewAsType(source, R.id.relativelayout_into_alng, "field 'relativelayout_into_alng'", RelativeLayout.class);
		target.imageview_current_qlng = Utils.findRequiredViewAsType(source, R.id.imageview_current_qlng, "field 'imageview_current_qlng'", ImageView.class);
		target.imageview_current_arrow = Utils.findRequiredViewAsType(source, R.id.imageview_current_arrow, "field 'imageview_current_arrow'", ImageView.class);
		target.imageview_current_alng = Utils.findRequiredViewAsType(source, R.id.imageview_current_alng, "field 'imageview_current_alng'", ImageView.class);
		target.imageview_from_flag = Utils.findRequiredViewAsType(source, R.id.imageview_from_flag, "field 'imageview_from_flag'", ImageView.class);
		target.imageview_from_arrow = Utils.findRequiredViewAsType(source, R.id.imageview_from_arrow, "field 'imageview_from_arrow'", ImageView.class);
		target.imageview_into_arrow = Utils.findRequiredViewAsType(source, R.id.imageview_into_arrow, "field 'imageview_into_arrow'", ImageView.class);
		target.imageview_into_flag = Utils.findRequiredViewAsType(source, R.id.imageview_into_flag, "field 'imageview_into_flag'", ImageView.class);
		target.button_current_course = Utils.findRequiredViewAsType(source, R.id.button_current_course, "field 'button_current_course'", Button.class);
		target.button_from_qlng = Utils.findRequiredViewAsType(source, R.id.button_from_qlng, "field 'button_from_qlng'", Button.class);
		target.button_into_alng = Utils.findRequiredViewAsType(source, R.id.button_into_alng, "field 'button_into_alng'", Button.class);
		target.button_all_courses = Utils.findRequiredViewAsType(source, R.id.button_all_courses, "field 'button_all_courses'", Button.class);
		target.linearlayout_secondrowbuttons = Utils.findRequiredViewAsType(source, R.id.linearlayout_secondrowbuttons, "field 'linearlayout_secondrowbuttons'", LinearLayout.class);
		target.games_button = Utils.findRequiredViewAsType(source, R.id.games_button, "field 'games_button'", Button.class);
		target.points_button = Utils.findRequiredViewAsType(source, R.id.points_button, "field 'points_button'", Button.class);
		target.peanuts_button = Utils.findRequiredViewAsType(source, R.id.peanuts_button, "field 'peanuts_button'", Button.class);
		target.time_button = Utils.findRequiredViewAsType(source, R.id.time_button, "field 'time_button'", Button.class);
		target.days_button = Utils.findRequiredViewAsType(source, R.id.days_button, "field 'days_button'", Button.class);
		target.weeks_button = Utils.findRequiredViewAsType(source, R.id.weeks_button, "field 'weeks_button'", Button.class);
		target.months_button = Utils.findRequiredViewAsType(source, R.id.months_button, "field 'months_button'", Button.class);
		target.years_button = Utils.findRequiredViewAsType(source, R.id.years_button, "field 'years_button'", Button.class);
		target.all_button = Utils.findRequiredViewAsType(source, R.id.all_button, "field 'all_button'", Button.class);
		// A view with a click handler is found in two steps: findRequiredView gets the untyped
		// view, castView checks it is a Button for the field, and the untyped reference is stored
		// for unbind and given the listener.
		View view = Utils.findRequiredView(source, R.id.continue_button, "field 'continue_button' and method 'onContinueClick'");
		target.continue_button = Utils.castView(view, R.id.continue_button, "field 'continue_button'", Button.class);
		continueView = view;
		// The debouncing listener drops rapid repeat clicks, so a quick double tap reaches
		// onContinueClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onContinueClick();
			}
		});
		target.daily_players_ListView = Utils.findRequiredViewAsType(source, R.id.daily_players_listView, "field 'daily_players_ListView'", ListView.class);
		target.constraintLayoutNavigacija = Utils.findRequiredViewAsType(source, R.id.constraintLayoutNavigacija, "field 'constraintLayoutNavigacija'", ConstraintLayout.class);
		// The field is spelled previus_arrow while the id is previous_arrow; both names must stay
		// in step with the activity and the layout.
		view = Utils.findRequiredView(source, R.id.previous_arrow, "field 'previus_arrow' and method 'onPreviousArrowclick'");
		target.previus_arrow = Utils.castView(view, R.id.previous_arrow, "field 'previus_arrow'", ImageButton.class);
		previousArrowView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onPreviousArrowclick();
			}
		});
		target.from_to_days_text = Utils.findRequiredViewAsType(source, R.id.from_to_days_text, "field 'from_to_days_text'", TextView.class);
		view = Utils.findRequiredView(source, R.id.next_arrow, "field 'next_arrow' and method 'onNextArrowclick'");
		target.next_arrow = Utils.castView(view, R.id.next_arrow, "field 'next_arrow'", ImageButton.class);
		nextArrowView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onNextArrowclick();
			}
		});
		target.text_above_wp_footer = Utils.findRequiredViewAsType(source, R.id.text_above_wp_footer, "field 'text_above_wp_footer'", LinearLayout.class);
		target.change_nickname_text = Utils.findRequiredViewAsType(source, R.id.change_nickname_text, "field 'change_nickname_text'", TextView.class);
		// The loading bar and click blocker fields are filled from ids named
		// mode_selection_loading_bar and mode_selection_click_blocker, so those views must exist
		// in this screen's layout under those ids.
		target.daily_players_loading_bar = Utils.findRequiredViewAsType(source, R.id.mode_selection_loading_bar, "field 'daily_players_loading_bar'", ProgressBar.class);
		target.daily_players_click_blocker = Utils.findRequiredViewAsType(source, R.id.mode_selection_click_blocker, "field 'daily_players_click_blocker'", Button.class);
		// The share button is bound as an ImageButton, and its click calls onShareClick on the
		// activity.
		view = Utils.findRequiredView(source, R.id.wof_share_button, "field 'wof_share_button' and method 'onShareClick'");
		target.wof_share_button = Utils.castView(view, R.id.wof_share_button, "field 'wof_share_button'", ImageButton.class);
		shareView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onShareClick();
			}
		});
		target.no_entries_text = Utils.findRequiredViewAsType(source, R.id.no_entries_text, "field 'no_entries_text'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		DailyPlayersActivity target = this.target;
		// Throws on a second call because the first call left target null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Resets each field the constructor assigned, including continue_button, the arrows and
		// the share button; those views still hold their listeners until the steps below.
		target.userName = null;
		target.index = null;
		target.count = null;
		target.relativelayout_current_course = null;
		target.relativelayout_from_qlng = null;
		target.relativelayout_into_alng = null;
		target.imageview_current_qlng = null;
		target.imageview_current_arrow = null;
		target.imageview_current_alng = null;
		target.imageview_from_flag = null;
		target.imageview_from_arrow = null;
		target.imageview_into_arrow = null;
		target.imageview_into_flag = null;
		target.button_current_course = null;
		target.button_from_qlng = null;
		target.button_into_alng = null;
		target.button_all_courses = null;
		target.linearlayout_secondrowbuttons = null;
		target.games_button = null;
		target.points_button = null;
		target.peanuts_button = null;
		target.time_button = null;
		target.days_button = null;
		target.weeks_button = null;
		target.months_button = null;
		target.years_button = null;
		target.all_button = null;
		target.continue_button = null;
		target.daily_players_ListView = null;
		target.constraintLayoutNavigacija = null;
		target.previus_arrow = null;
		target.from_to_days_text = null;
		target.next_arrow = null;
		target.text_above_wp_footer = null;
		target.change_nickname_text = null;
		target.daily_players_loading_bar = null;
		target.daily_players_click_blocker = null;
		target.wof_share_button = null;
		target.no_entries_text = null;

		// The anonymous listeners capture the activity, so each one is removed to keep a view that
		// outlives the activity from keeping it reachable. These calls rely on the constructor
		// having returned, which it only does after all four views were found.
		continueView.setOnClickListener(null);
		continueView = null;
		previousArrowView.setOnClickListener(null);
		previousArrowView = null;
		nextArrowView.setOnClickListener(null);
		nextArrowView = null;
		shareView.setOnClickListener(null);
		shareView = null;
	}
}
