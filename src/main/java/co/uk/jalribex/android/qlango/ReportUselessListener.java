/*
 * A status button from a reply's dialog (ReportDialogClickListener) or a message's dialog
 * (ReportMenuListener) passes code 0 to the owning adapter's updateStatus. The entry, its status
 * text and icon and the dialog go with it.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 0 (button_0_useless) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportUselessListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog dialog;
    /**
     * Only the menu constructor sets this; it is null for replies and therefore not final.
     */
    ReportMenuListener reportMenuListener;

    ReportUselessListener(ReportDialogClickListener dialogListener, Dialog dialog){
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    ReportUselessListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The null check selects the path, and the message path returns before the reply branch.
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(0, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
            return;
        }
        // The reply path reads the adapter, child entry and status views from dialogListener.
        dialogListener.adapter.updateStatus(
                0,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                dialog
        );
    }
}
