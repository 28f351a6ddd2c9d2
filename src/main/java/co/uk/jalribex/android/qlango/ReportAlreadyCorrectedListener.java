/*
 * A status button from a reply's dialog (ReportDialogClickListener) or a message's dialog
 * (ReportMenuListener) passes code 6 to the matching adapter's updateStatus. It sends the entry,
 * its status text and icon and the dialog with it.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 6 (button_6_already_corrected) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportAlreadyCorrectedListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * Left unset, and so null, by the reply constructor; not final for that reason.
     */
    ReportMenuListener reportMenuListener;

    /**
     * With reportMenuListener null, onClick falls through to the adapter branch.
     */
    ReportAlreadyCorrectedListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    /**
     * The null dialogListener is safe to hold because onClick returns before using it.
     */
    ReportAlreadyCorrectedListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Message path first; its return keeps the reply branch from running.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(6, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // Reply path: adapter, child entry and status views all come from dialogListener.
        dialogListener.adapter.updateStatus(
                6,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
