/*
 * A status button built for a reply (ReportDialogClickListener) or for a message
 * (ReportMenuListener) passes code 5 to that adapter's updateStatus, along with the entry, its
 * status text and icon and the dialog.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 5 (button_5_mistake_in_app) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportMistakeInAppListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * The reply constructor leaves this null; only the menu constructor sets it, so it cannot be
     * final.
     */
    ReportMenuListener reportMenuListener;

    /**
     * A null reportMenuListener sends onClick down the adapter branch.
     */
    ReportMistakeInAppListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    /**
     * dialogListener becomes null here, and the early return in onClick means it is never read.
     */
    ReportMistakeInAppListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The message path returns, so the reply branch below runs only when this field is null.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(5, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // The reply path takes the adapter, child entry and status views from dialogListener.
        dialogListener.adapter.updateStatus(
                5,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
