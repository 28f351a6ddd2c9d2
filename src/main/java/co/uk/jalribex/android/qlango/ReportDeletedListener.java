/*
 * A status button opened for a reply (ReportDialogClickListener) or for a message
 * (ReportMenuListener) passes code 8 to the matching adapter's updateStatus, together with the
 * entry, the status text view, the icon and the dialog.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 8 (button_8_deleted) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportDeletedListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * Assigned only by the menu constructor and null otherwise, which is why it is not final.
     */
    ReportMenuListener reportMenuListener;

    ReportDeletedListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    ReportDeletedListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The null check alone picks the path; the message path returns so the reply branch is
        // skipped.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(8, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // The reply entry and its status views are read from dialogListener at click time.
        dialogListener.adapter.updateStatus(
                8,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
