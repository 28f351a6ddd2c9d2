/*
 * A status button opened for either a reply (ReportDialogClickListener) or a message
 * (ReportMenuListener) sends code 7 to the right adapter's updateStatus, together with the entry,
 * the status text view, the icon and the dialog.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 7 (button_7_no_comment) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportNoCommentListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * Null unless the menu constructor was used, so it is not final.
     */
    ReportMenuListener reportMenuListener;

    /**
     * reportMenuListener stays null here, sending onClick to the adapter branch.
     */
    ReportNoCommentListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    /**
     * dialogListener is nulled; the early return in onClick means it is never used on this path.
     */
    ReportNoCommentListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The message path returns, so the reply branch runs only when no menu listener was given.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(7, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // For a reply, the adapter, child entry and status views are read from dialogListener.
        dialogListener.adapter.updateStatus(
                7,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
