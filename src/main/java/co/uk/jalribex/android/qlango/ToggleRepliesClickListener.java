/*
 * Opens the reply form under a message entry. It shows the responses block and the form, sets the
 * hide label on the toggle button, focuses the input with a delayed keyboard request and wires the
 * send button. It also holds the entry, its parent question data and the row's views, which
 * SendReportClickListener, ReportSubmitResponse, ShowReplyKeyboardRunnable and
 * ReplyButtonClickListener read through this object.
 */
package co.uk.jalribex.android.qlango;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.uk.jalribex.android.qlango.web_service.model.ReportEntryChild;
import co.uk.jalribex.android.qlango.web_service.model.ReportEntryParent;

class ToggleRepliesClickListener implements View.OnClickListener {

    final LinearLayout responsesLayout;
    /**
     * Its messageId addresses each sent reply, and its responses count decides whether a new reply
     * row gets a border line.
     */
    final ReportEntryChild child;
    final LinearLayout replyFormLayout;
    final TextView hideRepliesButton;
    final EditText replyInput;
    final TextView sendButton;
    /**
     * ReplyButtonClickListener clicks this button programmatically for reply rows added later.
     */
    final TextView replyButton;
    /**
     * Supplies the question id and both languages for the report request.
     */
    final ReportEntryParent parent;
    /**
     * The inflater and holder let ReportSubmitResponse build new rows against this row's item
     * view.
     */
    final LayoutInflater inflater;
    final MessagesActivity.MessageThreadAdapter.ThreadViewHolder holder;
    final MessagesActivity.MessageThreadAdapter adapter;

    ToggleRepliesClickListener(MessagesActivity.MessageThreadAdapter adapter,
                               ReportEntryChild child, LinearLayout responsesLayout,
                               LinearLayout replyFormLayout,
                               TextView hideRepliesButton, EditText replyInput, TextView sendButton,
                               ReportEntryParent parent, LayoutInflater inflater, MessagesActivity.MessageThreadAdapter.ThreadViewHolder holder,
                               TextView replyButton) {

        this.adapter = adapter;
        this.child = child;
        this.responsesLayout = responsesLayout;
        this.replyFormLayout = replyFormLayout;
        this.hideRepliesButton = hideRepliesButton;
        this.replyInput = replyInput;
        this.sendButton = sendButton;
        this.parent = parent;
        this.inflater = inflater;
        this.holder = holder;
        this.replyButton = replyButton;
    }


    @Override
    public void onClick(View v) {
        if (child.responses.size() > 0) {
            responsesLayout.setVisibility(View.GONE);
        }

        responsesLayout.setVisibility(View.VISIBLE);
        replyFormLayout.setVisibility(View.VISIBLE);
        String hideReplies = adapter.activity.translate("hide_replies", "Hide replies ");
        hideRepliesButton.setText(hideReplies);
        hideRepliesButton.setVisibility(View.VISIBLE);

        // Open the keyboard shortly after the input has taken focus
        if (replyInput.requestFocus()) {
            replyInput.postDelayed(new ShowReplyKeyboardRunnable(this), 250);
        }

        sendButton.setText(adapter.activity.translate("send"));
        // Each tap installs a new SendReportClickListener, replacing the one from any earlier tap.
        sendButton.setOnClickListener(new SendReportClickListener(this));
    }
}
