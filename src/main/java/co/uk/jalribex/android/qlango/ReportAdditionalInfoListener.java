/*
 * A status button reached either from a reply's dialog (ReportDialogClickListener) or from a
 * message's dialog (ReportMenuListener) hands code 10 to that side's updateStatus. It passes the
 * entry, the status text view, the icon and the dialog with it.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 10 (button_10_additional_info) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportAdditionalInfoListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * Only the menu constructor assigns this, so it stays null when the reply constructor is used.
     */
    ReportMenuListener reportMenuListener;

    ReportAdditionalInfoListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    ReportAdditionalInfoListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A non-null menu listener selects the message path, which returns before the reply
        // branch.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(10, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // The reply path reads the adapter, child entry and status views from the dialog listener.
        dialogListener.adapter.updateStatus(
                10,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
