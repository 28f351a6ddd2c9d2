/*
 * A status button reached from a reply's dialog (ReportDialogClickListener) or a message's dialog
 * (ReportMenuListener) hands code 1 to the matching updateStatus, together with the entry, its
 * status text and icon and the dialog.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 1 (button_1_public) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportPublicListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * Only the menu constructor assigns it; on the reply path it stays null, hence not final.
     */
    ReportMenuListener reportMenuListener;

    ReportPublicListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    ReportPublicListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The null check picks the path, and the message path returns before the reply branch.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(1, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // The reply branch takes the entry and status views from the dialog listener.
        dialogListener.adapter.updateStatus(
                1,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
