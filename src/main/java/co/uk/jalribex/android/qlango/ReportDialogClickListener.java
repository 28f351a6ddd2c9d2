package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.uk.jalribex.android.qlango.web_service.model.ReportEntryChild;

/**
 * Opens the status dialog for one child message and routes each button to a status code.
 */
class ReportDialogClickListener implements View.OnClickListener {

    final MessagesActivity.MessageThreadAdapter adapter;
    final ReportEntryChild child;
    final TextView statusText;
    final ImageView statusIcon;

    ReportDialogClickListener(MessagesActivity.MessageThreadAdapter adapter,
                              ReportEntryChild child, TextView statusText, ImageView statusIcon) {
        this.adapter = adapter;
        this.child = child;
        this.statusText = statusText;
        this.statusIcon = statusIcon;
    }

    @Override
    public void onClick(View v) {

        // A fresh dialog and fresh listeners are built on each click; each listener reaches the
        // child, status text and icon through this object.
        final Dialog dialog = adapter.activity.createStatusDialog(adapter.activity);

        // Codes 0 to 11 match the number in each button id. Every id must exist in the dialog
        // layout, or findViewById returns null and this throws.
        dialog.findViewById(R.id.button_0_useless)
                .setOnClickListener(new ReportUselessListener(this, dialog));

        dialog.findViewById(R.id.button_1_public)
                .setOnClickListener(new ReportPublicListener(this, dialog));

        dialog.findViewById(R.id.button_2_mistake)
                .setOnClickListener(new ReportMistakeListener(this, dialog));

        dialog.findViewById(R.id.button_3_added)
                .setOnClickListener(new ReportAddedListener(this, dialog));

        dialog.findViewById(R.id.button_4_something_else)
                .setOnClickListener(new ReportSomethingElseListener(this, dialog));

        dialog.findViewById(R.id.button_5_mistake_in_app)
                .setOnClickListener(new ReportMistakeInAppListener(this, dialog));

        dialog.findViewById(R.id.button_6_already_corrected)
                .setOnClickListener(new ReportAlreadyCorrectedListener(this, dialog));

        dialog.findViewById(R.id.button_7_no_comment)
                .setOnClickListener(new ReportNoCommentListener(this, dialog));

        dialog.findViewById(R.id.button_8_deleted)
                .setOnClickListener(new ReportDeletedListener(this, dialog));

        dialog.findViewById(R.id.button_9_added_instructions)
                .setOnClickListener(new ReportAddedInstructionsListener(this, dialog));

        dialog.findViewById(R.id.button_10_additional_info)
                .setOnClickListener(new ReportAdditionalInfoListener(this, dialog));

        dialog.findViewById(R.id.button_11_waiting_translator)
                .setOnClickListener(new ReportWaitingTranslatorListener(this, dialog));

    }
}
