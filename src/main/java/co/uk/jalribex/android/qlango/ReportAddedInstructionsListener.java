/*
 * A button in the reply dialog from ReportDialogClickListener, or in a message's dialog from
 * ReportMenuListener, passes code 9 to the owning adapter's updateStatus, together with the entry,
 * its status text, its icon and the dialog.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 9 (button_9_added_instructions) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportAddedInstructionsListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * Not final because only the menu constructor sets it; it stays null otherwise.
     */
    ReportMenuListener reportMenuListener;

    /**
     * Reply path: reportMenuListener is left null, which sends onClick to the adapter branch.
     */
    ReportAddedInstructionsListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    /**
     * Message path: dialogListener is set to null, and onClick never touches it because the menu
     * branch returns first.
     */
    ReportAddedInstructionsListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen by this null check alone.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(9, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // The reply's child entry and its status views are taken from the dialog listener.
        dialogListener.adapter.updateStatus(
                9,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
