/*
 * Binds PacketSelectionActivity's view fields to the views under a given root and wires its back
 * button, following ButterKnife's Unbinder contract. The constructor looks up each id with
 * Utils.findRequiredViewAsType, which throws at once if a view is missing or has another type. It
 * then attaches a DebouncingOnClickListener that calls target.onBackClick. unbind reverses all of
 * this by nulling every field it set and removing the listener, and it may run only once.
 */
package co.uk.jalribex.android.qlango.packet_selection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.uk.jalribex.android.qlango.R;

import com.google.android.flexbox.FlexboxLayout;

public class PacketSelectionActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so a null target means the bindings were already released.
     */
    private PacketSelectionActivity target;

    /**
     * Kept only so unbind can remove the listener, because the back button has no field on the
     * activity.
     */
    private View backButtonView;

    @UiThread
    public PacketSelectionActivity_ViewBinding(final PacketSelectionActivity target, View source) {
        this.target = target;

        View view;
        // The string names the field in the exception message when the lookup fails, which makes a
        // missing id easy to trace in the layout.
        target.lesson_selection_view_pager = Utils.findRequiredViewAsType(source, R.id.lesson_selection_view_pager, "field 'lesson_selection_view_pager'", ViewPager.class);
        target.loading_bar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'loading_bar'", ProgressBar.class);
        target.lesson_selection_click_blocker = Utils.findRequiredViewAsType(source, R.id.lesson_selection_click_blocker, "field 'lesson_selection_click_blocker'", Button.class);
        target.lesson_selection_difficulty_box = Utils.findRequiredViewAsType(source, R.id.lesson_selection_difficulty_box, "field 'lesson_selection_difficulty_box'", FlexboxLayout.class);
        target.bottom_container_top_part = Utils.findRequiredViewAsType(source, R.id.bottom_container_top_part, "field 'bottom_container_top_part'", ConstraintLayout.class);
        // The five mode containers are bound as ViewGroup, so any layout class passes the type
        // check.
        target.include_mode_0 = Utils.findRequiredViewAsType(source, R.id.include_mode_0, "field 'include_mode_0'", ViewGroup.class);
        target.include_mode_1 = Utils.findRequiredViewAsType(source, R.id.include_mode_1, "field 'include_mode_1'", ViewGroup.class);
        target.include_mode_2 = Utils.findRequiredViewAsType(source, R.id.include_mode_2, "field 'include_mode_2'", ViewGroup.class);
        target.include_mode_3 = Utils.findRequiredViewAsType(source, R.id.include_mode_3, "field 'include_mode_3'", ViewGroup.class);
        target.include_mode_4 = Utils.findRequiredViewAsType(source, R.id.include_mode_4, "field 'include_mode_4'", ViewGroup.class);
        target.difficulty_title_text = Utils.findRequiredViewAsType(source, R.id.difficulty_title_text, "field 'difficulty_title_text'", TextView.class);
        target.lesson_selection_button = Utils.findRequiredViewAsType(source, R.id.lesson_selection_button, "field 'lesson_selection_button'", Button.class);
        target.lesson_selection_button_text_container = Utils.findRequiredViewAsType(source, R.id.lesson_selection_button_text_container, "field 'lesson_selection_button_text_container'", LinearLayout.class);
        target.lesson_selection_button_text = Utils.findRequiredViewAsType(source, R.id.lesson_selection_button_text, "field 'lesson_selection_button_text'", TextView.class);
        target.lesson_selection_view_pager_left_button = Utils.findRequiredViewAsType(source, R.id.lesson_selection_view_pager_left_button, "field 'lesson_selection_view_pager_left_button'", Button.class);
        target.lesson_selection_view_pager_left_arrow = Utils.findRequiredViewAsType(source, R.id.lesson_selection_view_pager_left_arrow, "field 'lesson_selection_view_pager_left_arrow'", ImageView.class);
        target.lesson_selection_view_pager_right_button = Utils.findRequiredViewAsType(source, R.id.lesson_selection_view_pager_right_button, "field 'lesson_selection_view_pager_right_button'", Button.class);
        target.lesson_selection_view_pager_right_arrow = Utils.findRequiredViewAsType(source, R.id.lesson_selection_view_pager_right_arrow, "field 'lesson_selection_view_pager_right_arrow'", ImageView.class);
        target.difficulty_edit_button = Utils.findRequiredViewAsType(source, R.id.difficulty_edit_button, "field 'difficulty_edit_button'", ImageButton.class);
        target.lesson_selection_suggest_difficulty = Utils.findRequiredViewAsType(source, R.id.lesson_selection_suggest_difficulty, "field 'lesson_selection_suggest_difficulty'", CheckBox.class);
        // Looked up without a type, since only its click is used.
        view = Utils.findRequiredView(source, R.id.lesson_selection_back_button, "method 'onBackClick'");
        backButtonView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a fast double tap calls
        // onBackClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PacketSelectionActivity target = this.target;
        // A second unbind throws instead of passing silently, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field assigned in the constructor is cleared here, so a field added to one list
        // must be added to the other.
        target.lesson_selection_view_pager = null;
        target.loading_bar = null;
        target.lesson_selection_click_blocker = null;
        target.lesson_selection_difficulty_box = null;
        target.bottom_container_top_part = null;
        target.include_mode_0 = null;
        target.include_mode_1 = null;
        target.include_mode_2 = null;
        target.include_mode_3 = null;
        target.include_mode_4 = null;
        target.difficulty_title_text = null;
        target.lesson_selection_button = null;
        target.lesson_selection_button_text_container = null;
        target.lesson_selection_button_text = null;
        target.lesson_selection_view_pager_left_button = null;
        target.lesson_selection_view_pager_left_arrow = null;
        target.lesson_selection_view_pager_right_button = null;
        target.lesson_selection_view_pager_right_arrow = null;
        target.difficulty_edit_button = null;
        target.lesson_selection_suggest_difficulty = null;

        // Removing the listener drops the anonymous class, and with it the target that class
        // captured.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
