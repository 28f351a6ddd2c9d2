/*
 * Handles the web service's answer to posting a reply under a report thread. On success it clears
 * and hides the reply form and builds a new message row from item_message. The row shows the
 * current user's name, the sent text and a "Moments ago" label, and its own reply button opens a
 * nested reply form. It then hides the keyboard, raises the "Hide comments" count, shows the
 * comment section and appends the row. On failure it shows the service's message as an error. Both
 * paths re-enable the send button that ReportSubmitListener disabled and hide the activity's
 * loading bar.
 */
package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;

class ReplyPostCallback implements QlangoGameDataWebService.AsyncResponse {

    /**
     * Supplies every view, the adapter and the parent entry this callback updates.
     */
    final ReportSubmitListener submitListener;
    /**
     * The text as it was when sent, so later edits to the reply box do not change what the new row
     * shows.
     */
    final String replyText;
    ReplyPostCallback(ReportSubmitListener reportSubmitListener, String text) {
        this.submitListener = reportSubmitListener;
        this.replyText = text;
    }

    @Override
    public void processFinish(boolean success, String message) {
        if (success) {
            submitListener.replyEditText.setText("");
            submitListener.replySection.setVisibility(View.GONE);
            // The holder's item view is passed only for layout parameters; attachToRoot is false,
            // and the row is added to messagesList further down.
            View messageItemView = submitListener.inflater.inflate(R.layout.item_message, (ViewGroup) submitListener.holder.itemView, false);
            TextView username = messageItemView.findViewById(R.id.username);
            TextView commentText = messageItemView.findViewById(R.id.comment_text);
            TextView replyButton = messageItemView.findViewById(R.id.reply_button);
            TextView replyCount = messageItemView.findViewById(R.id.reply_count);
            TextView dateTimeText = messageItemView.findViewById(R.id.date_time_text);
            LinearLayout replyList = messageItemView.findViewById(R.id.reply_list);

            LinearLayout replySection = messageItemView.findViewById(R.id.reply_section);
            EditText replyEditText = messageItemView.findViewById(R.id.reply_edit_text);
            TextView sendReplyButton = messageItemView.findViewById(R.id.send_reply_button);
            TextView cancelSendReplyButton = messageItemView.findViewById(R.id.cancel_send_reply_button);
            // A freshly posted reply has no replies of its own, so its count is hidden.
            replyCount.setVisibility(View.GONE);
            username.setText(QUser.getInstance().getUsername());
            commentText.setText(replyText);
            dateTimeText.setText(submitListener.adapter.activity.translate("moments_ago", "Moments ago"));
            replyButton.setText(submitListener.adapter.activity.translate("reply"));

            // The service's message string and the new row's reply views go to the listener, so
            // the new row can take replies too.
            replyButton.setOnClickListener(new OpenReplyFormClickListener(this, replyList, replySection, replyEditText, sendReplyButton, message, replyCount, cancelSendReplyButton));

            InputMethodManager imm = (InputMethodManager)submitListener.adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY leaves the keyboard up if it was opened explicitly.
            imm.hideSoftInputFromWindow(submitListener.replyEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

            // The +1 counts the new reply, which is not in parent.responses. For example, 3
            // stored responses give "Hide comments (4)".
            String hideCommentsText = submitListener.adapter.activity.translate("hide_comments", "Hide comments") + " (" + (submitListener.parent.responses.size() + 1) + ")";
            submitListener.hideCommentsButton.setText(hideCommentsText);
            submitListener.commentSection.setVisibility(View.VISIBLE);
            submitListener.messagesList.addView(messageItemView);
            // Undoes the disable done in ReportSubmitListener.onClick, allowing another reply.
            submitListener.sendButton.setEnabled(true);
        } else {
            submitListener.adapter.activity.showError(message);
            submitListener.sendButton.setEnabled(true);
        }

        // Runs on both paths, so the loading bar shown at submit time always ends hidden.
        submitListener.adapter.activity.loadingBar.setVisibility(View.GONE);
    }
}
