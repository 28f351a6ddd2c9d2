package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 6 (button_6_already_corrected) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportAlreadyCorrectedListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;
    ReportMenuListener reportMenuListener;

    ReportAlreadyCorrectedListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    ReportAlreadyCorrectedListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.d = dialog;
    }

    @Override
    public void onClick(View v) {
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(6, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, d);
            return;
        }
        // Status code 6, matching button_6 in the dialog; the row views come from
        // ReportDialogClickListener.
        dialogListener.adapter.updateStatus(
                6,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
