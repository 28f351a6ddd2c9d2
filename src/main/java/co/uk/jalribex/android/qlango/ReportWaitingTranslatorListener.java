/*
 * A status button opened for a reply (ReportDialogClickListener) or a message (ReportMenuListener)
 * passes code 11 to the matching adapter's updateStatus, together with the entry, the status text
 * view, the icon and the dialog.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 11 (button_11_waiting_translator) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportWaitingTranslatorListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * Null unless the menu constructor assigned it, which is why it is not final.
     */
    ReportMenuListener reportMenuListener;

    /**
     * reportMenuListener stays null here, so onClick uses the adapter branch.
     */
    ReportWaitingTranslatorListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    /**
     * dialogListener is nulled, but the early return in onClick means it is never dereferenced.
     */
    ReportWaitingTranslatorListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The message path goes first and returns, leaving the reply branch for the null case.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(11, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // For a reply, the entry and status views are taken from dialogListener.
        dialogListener.adapter.updateStatus(
                11,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
