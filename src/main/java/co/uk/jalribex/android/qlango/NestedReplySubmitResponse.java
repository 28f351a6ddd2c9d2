/*
 * Handles the web service result of a nested reply sent by NestedSendReportClickListener. On
 * success it clears and hides the form, builds an item_submessage row with the current user's name
 * and the sent text, and hides the keyboard. It then sets the toggle button to the hide label,
 * wires that button to ToggleRepliesVisibilityListener and appends the row to the replies layout.
 * On failure it shows the result string as an error. Both branches re-enable the send button that
 * the click listener disabled before the request.
 */
package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;

class NestedReplySubmitResponse implements QlangoGameDataWebService.AsyncResponse {

    /**
     * Taken at send time, so the appended row shows what was sent even if the input changed while
     * the request ran.
     */
    final String text;
    final NestedSendReportClickListener sendListener;

    NestedReplySubmitResponse(NestedSendReportClickListener sendListener, String text) {
        this.sendListener = sendListener;
        this.text = text;
    }

    @Override

    public void processFinish(boolean success, String resultString) {
        if (success) {
            sendListener.openListener.replyInput.setText("");
            sendListener.openListener.replyFormLayout.setVisibility(View.GONE);

            // Inflated against the holder's item view for layout parameters but not attached,
            // because it is added to repliesLayout only at the end.
            View subMessageLayout =
                    sendListener.openListener.replyCallback
                            .submitListener
                            .inflater
                            .inflate(R.layout.item_submessage,
                            (ViewGroup) sendListener.openListener.replyCallback
                                    .submitListener.holder.itemView, false);

            TextView responseText =
                    (TextView) subMessageLayout.findViewById(R.id.reply_text);

            TextView usernameText =
                    (TextView) subMessageLayout.findViewById(R.id.username);

            View borderLine =
                    subMessageLayout.findViewById(R.id.border_line);

            TextView replyButton =
                    (TextView) subMessageLayout.findViewById(R.id.reply_button);

            // A nested reply row gets no reply button of its own, and its border line is hidden
            // below too.
            replyButton.setVisibility(View.GONE);

            usernameText.setText(QUser.getInstance().getUsername());
            responseText.setText(text);

            borderLine.setVisibility(View.GONE);

            // HIDE_IMPLICIT_ONLY leaves the keyboard up if the user opened it explicitly.
            InputMethodManager imm = (InputMethodManager)
                    sendListener.openListener.replyCallback.submitListener.adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(sendListener.openListener.replyInput.getWindowToken(),
                InputMethodManager.HIDE_IMPLICIT_ONLY);

            String hideReplies = sendListener.openListener.replyCallback.
                    submitListener.adapter.activity.translate("hide_replies", "Hide replies ");
            sendListener.openListener.toggleRepliesButton.setText(hideReplies);

            sendListener.openListener.toggleRepliesButton.setVisibility(View.VISIBLE);
            // Each successful reply installs a new visibility listener, replacing whatever click
            // handler the toggle button had before.
            sendListener.openListener.toggleRepliesButton.setOnClickListener(new ToggleRepliesVisibilityListener(this));
            sendListener.openListener.repliesLayout.addView(subMessageLayout);
            sendListener.openListener.sendButton.setEnabled(true);
        } else {
            sendListener.openListener.replyCallback.submitListener.adapter.activity.showError(resultString);
            sendListener.openListener.sendButton.setEnabled(true);
        }
    }
}
