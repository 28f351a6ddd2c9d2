/*
 * Opens the status dialog for one report entry and binds each of its thirteen status buttons to
 * its own listener. Every listener gets this object, from which it reads the thread adapter, the
 * entry, and the status text and icon to refresh, plus the dialog it belongs to. Each button id
 * must exist in the dialog's layout, since a null findViewById result would throw on
 * setOnClickListener.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.uk.jalribex.android.qlango.web_service.model.ReportEntryChild;

class ReportMenuListener implements View.OnClickListener {

    /**
     * These four fields are read by the button listeners rather than by this class.
     */
    final MessagesActivity.MessageThreadAdapter threadAdapter;
    final ReportEntryChild reportEntry;
    final TextView statusText;
    final ImageView statusIcon;

    ReportMenuListener(MessagesActivity.MessageThreadAdapter messageThreadAdapter, ReportEntryChild reportChild, TextView text, ImageView icon) {
        this.threadAdapter = messageThreadAdapter;
        this.reportEntry = reportChild;
        this.statusText = text;
        this.statusIcon = icon;
    }

    @Override
    public void onClick(View v) {
        // A new dialog per click, so its listeners are bound afresh each time.
        Dialog dialog = threadAdapter.activity.createStatusDialog(threadAdapter.activity);
        // ReportUndefinedListener passes status code 255 to the adapter's updateStatus.
        dialog.findViewById(R.id.button_255_undefined).setOnClickListener(new ReportUndefinedListener(this, dialog));
        dialog.findViewById(R.id.button_0_useless).setOnClickListener(new ReportUselessListener(this, dialog));
        dialog.findViewById(R.id.button_1_public).setOnClickListener(new ReportPublicListener(this, dialog));
        dialog.findViewById(R.id.button_2_mistake).setOnClickListener(new ReportMistakeListener(this, dialog));
        dialog.findViewById(R.id.button_3_added).setOnClickListener(new ReportAddedListener(this, dialog));
        dialog.findViewById(R.id.button_4_something_else).setOnClickListener(new ReportSomethingElseListener(this, dialog));
        dialog.findViewById(R.id.button_5_mistake_in_app).setOnClickListener(new ReportMistakeInAppListener(this, dialog));
        dialog.findViewById(R.id.button_6_already_corrected).setOnClickListener(new ReportAlreadyCorrectedListener(this, dialog));
        dialog.findViewById(R.id.button_7_no_comment).setOnClickListener(new ReportNoCommentListener(this, dialog));
        dialog.findViewById(R.id.button_8_deleted).setOnClickListener(new ReportDeletedListener(this, dialog));
        dialog.findViewById(R.id.button_9_added_instructions).setOnClickListener(new ReportAddedInstructionsListener(this, dialog));
        dialog.findViewById(R.id.button_10_additional_info).setOnClickListener(new ReportAdditionalInfoListener(this, dialog));
        dialog.findViewById(R.id.button_11_waiting_translator).setOnClickListener(new ReportWaitingTranslatorListener(this, dialog));
    }
}
