/*
 * Wires the activity's view fields to the views of an inflated layout, and clears them again. The
 * constructor looks up each view by resource id inside the given root view and casts it to the
 * widget type its field expects. It then stores the view straight into the activity's
 * package-visible field. unbind nulls the same ten fields and drops the activity reference. It may
 * run only once per binding.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessagesActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity; null once unbind has run, which marks the bindings
   * as cleared.
   */
  private MessagesActivity target;

  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with a message naming the field, if the id is missing from
    // source or the view has another type. So the layout must hold all ten ids.
    target.reportsList = Utils.findRequiredViewAsType(source, R.id.reportsList, "field 'reportsList'", RecyclerView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", ImageButton.class);
    target.newMessage = Utils.findRequiredViewAsType(source, R.id.new_message, "field 'newMessage'", ImageButton.class);
    target.forwardButton = Utils.findRequiredViewAsType(source, R.id.forward_button, "field 'forwardButton'", ImageButton.class);
    target.messageCountUnread = Utils.findRequiredViewAsType(source, R.id.message_count_unread, "field 'messageCountUnread'", TextView.class);
    target.messageCountRead = Utils.findRequiredViewAsType(source, R.id.message_count_read, "field 'messageCountRead'", TextView.class);
    target.messageCountContainer = Utils.findRequiredViewAsType(source, R.id.message_count_container, "field 'messageCountContainer'", LinearLayout.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loading_bar, "field 'loadingBar'", ProgressBar.class);
    target.no_messages_text = Utils.findRequiredViewAsType(source, R.id.no_messages_text, "field 'no_messages_text'", TextView.class);
    target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local and cleared before the fields are nulled, so a second unbind call hits the
    // null check and throws instead of running twice.
    MessagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportsList = null;
    target.backButton = null;
    target.newMessage = null;
    target.forwardButton = null;
    target.messageCountUnread = null;
    target.messageCountRead = null;
    target.messageCountContainer = null;
    target.loadingBar = null;
    target.no_messages_text = null;
    target.title_text = null;
  }
}
