/*
 * Sends the text of a nested reply form to the report web service for the message id held by
 * OpenReplyFormClickListener, and hands the outcome to NestedReplySubmitResponse.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;

import co.uk.jalribex.android.qlango.web_service.ReportWS;

class NestedSendReportClickListener implements View.OnClickListener {

    final OpenReplyFormClickListener openListener;

    NestedSendReportClickListener(OpenReplyFormClickListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public void onClick(View v) {
        // Stays disabled until NestedReplySubmitResponse re-enables it on either outcome, so a
        // second tap cannot send the same text twice.
        openListener.sendButton.setEnabled(false);

        final String text = openListener.replyInput.getText().toString();

        // messageId is a string parsed here; a non-numeric id throws NumberFormatException before
        // any request is made.
        new ReportWS(openListener.replyCallback.submitListener.adapter.activity.getApplicationContext(),
            openListener.replyCallback.submitListener.parent.questionId,
            " ",
            openListener.replyCallback.submitListener.parent.questionLanguage,
            openListener.replyCallback.submitListener.parent.answerLanguage,
            text,
            openListener.replyCallback.submitListener.adapter.activity.answerType,
            Integer.parseInt(openListener.messageId),
            new NestedReplySubmitResponse(this, text)).execute();
    }
}
