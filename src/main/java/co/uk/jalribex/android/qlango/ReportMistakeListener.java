/*
 * A status button shown for a reply through ReportDialogClickListener, or for a message through
 * ReportMenuListener, passes code 2 to the owning adapter's updateStatus. The entry, status text,
 * icon and dialog go with it.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 2 (button_2_mistake) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportMistakeListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * Set only on the message path; it is null for replies and therefore not final.
     */
    ReportMenuListener reportMenuListener;

    ReportMistakeListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    ReportMistakeListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // This null check decides the path, and the message path returns before the reply branch.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(2, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // The reply entry and status views come from dialogListener, which is non-null on this
        // path.
        dialogListener.adapter.updateStatus(
                2,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
