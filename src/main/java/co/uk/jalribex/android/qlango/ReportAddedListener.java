/*
 * A status button, shown for a reply through ReportDialogClickListener or for a message through
 * ReportMenuListener, passes code 3 to the owning adapter's updateStatus, along with the entry,
 * its status text, its icon and the dialog.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 3 (button_3_added) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportAddedListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * Set only by the menu constructor, hence not final; it is null for the reply path.
     */
    ReportMenuListener reportMenuListener;

    /**
     * Leaves reportMenuListener null, so onClick takes the adapter branch.
     */
    ReportAddedListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    /**
     * dialogListener is nulled here; the early return in onClick keeps it from being read.
     */
    ReportAddedListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The early return keeps the null dialogListener from being reached on the message path.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(3, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // For a reply, the entry and status views come from the dialog listener.
        dialogListener.adapter.updateStatus(
                3,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
