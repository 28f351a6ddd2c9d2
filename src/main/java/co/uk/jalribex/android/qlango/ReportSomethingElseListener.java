/*
 * A status button, shown for a reply via ReportDialogClickListener or for a message via
 * ReportMenuListener, passes code 4 to that adapter's updateStatus along with the entry, its
 * status text and icon and the dialog.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 4 (button_4_something_else) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportSomethingElseListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * Left null by the reply constructor, which is why it is not final.
     */
    ReportMenuListener reportMenuListener;

    /**
     * reportMenuListener is not set, so onClick takes the adapter branch.
     */
    ReportSomethingElseListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    /**
     * dialogListener becomes null, and onClick returns before it could be read.
     */
    ReportSomethingElseListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The message path is checked first and returns, so the reply branch runs only when this
        // is null.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(4, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // The adapter, child entry and status views all come from dialogListener.
        dialogListener.adapter.updateStatus(
                4,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
