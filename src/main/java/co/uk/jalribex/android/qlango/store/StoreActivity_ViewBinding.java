/*
 * Connects StoreActivity's annotated fields to views found under the given root, and routes the
 * close button's clicks to onSmallXButtonClick through a debouncing listener. unbind reverses this
 * by clearing the fields and detaching the listener. The target field acts as a one-time guard:
 * unbind sets it to null, and a second call throws.
 */
package co.uk.jalribex.android.qlango.store;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.uk.jalribex.android.qlango.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public class StoreActivity_ViewBinding implements Unbinder {
    private StoreActivity target;

    /**
     * Kept so unbind can detach the click listener later.
     */
    private View closeSmallXButton;

    @UiThread
    public StoreActivity_ViewBinding(final StoreActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent from the layout or the view has a
        // different type.
        target.sub_popup_crown = Utils.findRequiredViewAsType(source, R.id.sub_popup_crown, "field 'sub_popup_crown'", ImageView.class);
        target.sub_popup_text_after_crown = Utils.findRequiredViewAsType(source, R.id.sub_popup_text_after_crown, "field 'sub_popup_text_after_crown'", TextView.class);
        target.sub_popup_button_space = Utils.findRequiredViewAsType(source, R.id.sub_popup_button_space, "field 'sub_popup_button_space'", LinearLayout.class);
        target.show_wyg_button = Utils.findRequiredViewAsType(source, R.id.show_wyg_button, "field 'show_wyg_button'", Button.class);
        target.sub_popup_cancel = Utils.findRequiredViewAsType(source, R.id.sub_popup_cancel, "field 'sub_popup_cancel'", Button.class);
        target.loading_bar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'loading_bar'", CircularProgressIndicator.class);
        view = Utils.findRequiredView(source, R.id.close_small_x_button, "method 'onSmallXButtonClick'");
        closeSmallXButton = view;
        // The debouncing listener drops repeat clicks that arrive too soon after the previous one,
        // so finish() is not triggered twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSmallXButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        StoreActivity target = this.target;
        // Guards against a second unbind, since the fields have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sub_popup_crown = null;
        target.sub_popup_text_after_crown = null;
        target.sub_popup_button_space = null;
        target.show_wyg_button = null;
        target.sub_popup_cancel = null;
        target.loading_bar = null;

        closeSmallXButton.setOnClickListener(null);
        closeSmallXButton = null;
    }
}
