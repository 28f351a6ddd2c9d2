/*
 * Sends a reply typed under a report thread. On click it disables the send button, shows the
 * activity's loading bar and reads the reply text. It then starts a ReportWS request for the
 * parent entry's question and language pair, with ReplyPostCallback handling the response. The
 * fields hold the thread row's views so that callback can update them when the request finishes.
 * The button stays disabled until then, so one click sends one request.
 */
package co.uk.jalribex.android.qlango;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.uk.jalribex.android.qlango.web_service.ReportWS;
import co.uk.jalribex.android.qlango.web_service.model.ReportEntryParent;

class ReportSubmitListener implements View.OnClickListener {

    final MessagesActivity.MessageThreadAdapter adapter;
    final TextView sendButton;
    final EditText replyEditText;
    final ReportEntryParent parent;
    final LinearLayout replySection;
    final LayoutInflater inflater;
    final MessagesActivity.MessageThreadAdapter.ThreadViewHolder holder;
    final TextView hideCommentsButton;
    final RelativeLayout commentSection;
    final LinearLayout messagesList;
    final TextView cancelButton;

    /**
     * The commentButton argument is stored in the cancelButton field.
     */
    ReportSubmitListener(MessagesActivity.MessageThreadAdapter threadAdapter, TextView sendButton, EditText replyEditText, ReportEntryParent entryParent, LinearLayout replySection, LayoutInflater inflater, MessagesActivity.MessageThreadAdapter.ThreadViewHolder holder, TextView commentButton, TextView hideCommentsButton, RelativeLayout commentSection, LinearLayout messagesList) {
        this.adapter = threadAdapter;
        this.sendButton = sendButton;
        this.replyEditText = replyEditText;
        this.parent = entryParent;
        this.replySection = replySection;
        this.inflater = inflater;
        this.holder = holder;
        this.cancelButton = commentButton;
        this.hideCommentsButton = hideCommentsButton;
        this.commentSection = commentSection;
        this.messagesList = messagesList;
    }

    @Override
    public void onClick(View view) {
        sendButton.setEnabled(false);
        adapter.activity.loadingBar.setVisibility(View.VISIBLE);
        // Read once and handed to both the request and the callback, so the row shown later
        // matches what was sent; an empty text is not checked here.
        String text = replyEditText.getText().toString();

        new ReportWS(adapter.activity.getApplicationContext(), parent.questionId, " ", parent.questionLanguage, parent.answerLanguage, text, adapter.activity.answerType, 0,
                new ReplyPostCallback(this, text)).execute();
    }
}
