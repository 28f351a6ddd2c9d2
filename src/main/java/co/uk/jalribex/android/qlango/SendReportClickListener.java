/*
 * Sends the text of a top-level reply form to the report web service for the entry's message id,
 * and hands the outcome to ReportSubmitResponse.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;

import co.uk.jalribex.android.qlango.web_service.ReportWS;

class SendReportClickListener implements View.OnClickListener {

    final ToggleRepliesClickListener toggle;

    SendReportClickListener(ToggleRepliesClickListener toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {

        // The button stays disabled and the loading bar stays shown until ReportSubmitResponse
        // reverses both, on success or failure.
        toggle.sendButton.setEnabled(false);
        toggle.adapter.activity.loadingBar.setVisibility(View.VISIBLE);

        // Read once and given to both the request and the response, so the added row matches what
        // was sent.
        final String text = toggle.replyInput.getText().toString();

        new ReportWS(toggle.adapter.activity.getApplicationContext(),
            toggle.parent.questionId,
            " ",
            toggle.parent.questionLanguage,
            toggle.parent.answerLanguage,
            text,
            toggle.adapter.activity.answerType,
            toggle.child.messageId,
            new ReportSubmitResponse(this, text))
        .execute();
    }
}
