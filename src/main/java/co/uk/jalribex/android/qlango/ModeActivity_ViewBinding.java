/*
 * Binds and releases ModeActivity's two view fields. The constructor looks each one up by id in
 * the given source view, and unbind clears them.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ModeActivity_ViewBinding implements Unbinder {
    private ModeActivity target;

    @UiThread
    public ModeActivity_ViewBinding(ModeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, naming
        // the field in the message.
        target.mode_recycler = Utils.findRequiredViewAsType(source, R.id.mode_recycler, "field 'mode_recycler'", RecyclerView.class);
        target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModeActivity target = this.target;
        // A second unbind fails here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mode_recycler = null;
        target.title_text = null;
    }
}
