/*
 * Opens the inline reply form under a reply row. It shows the replies block and the form, focuses
 * the input, schedules the keyboard, then labels and wires the send and cancel buttons. It also
 * holds the views that NestedSendReportClickListener, NestedReplySubmitResponse,
 * CancelReplyClickListener, ShowCommentKeyboardRunnable and ToggleRepliesVisibilityListener all
 * reach through this object.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class OpenReplyFormClickListener implements View.OnClickListener {

    final LinearLayout repliesLayout;
    final LinearLayout replyFormLayout;
    final EditText replyInput;
    final TextView sendButton;
    final TextView cancelButton;
    final TextView toggleRepliesButton;
    /**
     * Held as text; NestedSendReportClickListener converts it to an int when sending.
     */
    final String messageId;
    /**
     * Reached through replyCallback.submitListener for the adapter, activity, inflater, holder and
     * question data.
     */
    final ReplyPostCallback replyCallback;

    OpenReplyFormClickListener(ReplyPostCallback replyCallback,
                               LinearLayout repliesLayout,
                               LinearLayout replyFormLayout,
                               EditText replyInput,
                               TextView sendButton,
                               String messageId,
                               TextView toggleRepliesButton,
                               TextView cancelButton) {
        this.replyCallback = replyCallback;
        this.repliesLayout = repliesLayout;
        this.replyFormLayout = replyFormLayout;
        this.replyInput = replyInput;
        this.sendButton = sendButton;
        this.messageId = messageId;
        this.toggleRepliesButton = toggleRepliesButton;
        this.cancelButton = cancelButton;
    }


    @Override
    public void onClick(View v) {


        repliesLayout.setVisibility(View.VISIBLE);
        replyFormLayout.setVisibility(View.VISIBLE);

        // If the input cannot take focus, no keyboard is requested. Otherwise the 250 ms delay
        // gives focus time to settle before ShowCommentKeyboardRunnable runs.
        if (replyInput.requestFocus()) {
            replyInput.postDelayed(new ShowCommentKeyboardRunnable(this), 250);
        }

        sendButton.setText(replyCallback.submitListener.adapter.activity.translate("send"));
        // Every tap builds new send and cancel listeners, replacing those from any earlier tap.
        sendButton.setOnClickListener(new NestedSendReportClickListener(this));

        cancelButton.setText(replyCallback.submitListener.adapter.activity.translate("cancel"));
        cancelButton.setOnClickListener(new CancelReplyClickListener(this));
    }
}
