/*
 * Binds the forum screen's views into a ForumActivity and routes taps on the send button to its
 * sendMessage method, which acts only when the entered text is longer than three characters.
 * unbind nulls the fields and removes that listener, and may be called only once.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForumActivity_ViewBinding implements Unbinder {
	private ForumActivity target;

	private View sendView;

	@UiThread
	public ForumActivity_ViewBinding(final ForumActivity target, View source) {
		this.target = target;

		target.forum_question = Utils.findRequiredViewAsType(source, R.id.forum_question, "field 'forum_question'", TextView.class);
		target.forum_answer = Utils.findRequiredViewAsType(source, R.id.forum_answer, "field 'forum_answer'", TextView.class);
		target.forum_post_parent = Utils.findRequiredViewAsType(source, R.id.forum_posts, "field 'forum_post_parent'", RecyclerView.class);
		// The send view is kept in sendView because unbind still needs it after the activity's
		// forum_send field is cleared.
		View view = Utils.findRequiredView(source, R.id.forum_send, "field 'forum_send' and method 'sendMessage'");
		target.forum_send = Utils.castView(view, R.id.forum_send, "field 'forum_send'", Button.class);
		sendView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// castParam casts the clicked view to Button for sendMessage's parameter and
				// throws if it is another class.
				target.sendMessage(Utils.castParam(v, "doClick", 0, "sendMessage", 0, Button.class));
			}
		});
		target.forum_send_edittext = Utils.findRequiredViewAsType(source, R.id.forum_send_edittext, "field 'forum_send_edittext'", EditText.class);
		target.forum_num_entries = Utils.findRequiredViewAsType(source, R.id.forum_num_entries, "field 'forum_num_entries'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ForumActivity target = this.target;
		// A second unbind throws, since the first left target null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.forum_question = null;
		target.forum_answer = null;
		target.forum_post_parent = null;
		target.forum_send = null;
		target.forum_send_edittext = null;
		target.forum_num_entries = null;

		sendView.setOnClickListener(null);
		sendView = null;
	}
}
