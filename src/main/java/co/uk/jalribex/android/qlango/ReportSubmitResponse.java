/*
 * Handles the result of a top-level reply sent by SendReportClickListener. On success it clears
 * and hides the form and builds an item_submessage row with the translated moments_ago label, a
 * reply button, the current user's name and the sent text. It then hides the keyboard and appends
 * the row to the responses layout. On failure it shows the result string as an error. Both
 * branches re-enable the send button and hide the activity's loading bar that the sender showed.
 */
package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;

class ReportSubmitResponse implements QlangoGameDataWebService.AsyncResponse {

    /**
     * Captured at send time, so the row shows exactly the text that was sent.
     */
    final String text;
    final SendReportClickListener listener;

    ReportSubmitResponse(SendReportClickListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void processFinish(boolean success, String resultString) {
        if (success) {
            listener.toggle.replyInput.setText("");
            listener.toggle.replyFormLayout.setVisibility(View.GONE);

            View childContainer =
                    listener.toggle.inflater
                            .inflate(R.layout.item_submessage, (ViewGroup) listener.toggle.holder.itemView, false);

            TextView responseText =
                    (TextView) childContainer.findViewById(R.id.reply_text);

            TextView replyButton =
                    (TextView) childContainer.findViewById(R.id.reply_button);

            TextView usernameText =
                    (TextView) childContainer.findViewById(R.id.username);

            TextView dateTimeText =
                    (TextView) childContainer.findViewById(R.id.date_time_text);

            View borderLine =
                    childContainer.findViewById(R.id.border_line);

            dateTimeText.setText(listener.toggle.adapter.activity.translate("moments_ago"));

            replyButton.setText(listener.toggle.adapter.activity.translate("reply"));
            // The new row's reply button forwards to the entry's own reply button, so replying to
            // it opens the same form.
            replyButton.setOnClickListener(new ReplyButtonClickListener(this));

            usernameText.setText(QUser.getInstance().getUsername());
            responseText.setText(text);

            // child.responses is not changed here, so it counts responses loaded before. At 0 the
            // new row is the first and gets no border line; at 3 it keeps one.
            if (listener.toggle.child.responses.size() == 0) {
                borderLine.setVisibility(View.GONE);
            }

            InputMethodManager imm = (InputMethodManager)
                    listener.toggle.adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // HIDE_IMPLICIT_ONLY keeps the keyboard up if the user opened it explicitly.
            imm.hideSoftInputFromWindow(listener.toggle.replyInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

            listener.toggle.responsesLayout.addView(childContainer);
            listener.toggle.sendButton.setEnabled(true);
            listener.toggle.adapter.activity.loadingBar.setVisibility(View.GONE);
        } else {
            listener.toggle.adapter.activity.showError(resultString);
            listener.toggle.sendButton.setEnabled(true);
            listener.toggle.adapter.activity.loadingBar.setVisibility(View.GONE);
        }
    }
}
