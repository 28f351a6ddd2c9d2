package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 3 (button_3_added) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportAddedListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;
    ReportMenuListener reportMenuListener;

    ReportAddedListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    ReportAddedListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.d = dialog;
    }

    @Override
    public void onClick(View v) {
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(3, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, d);
            return;
        }
        // Status code 3 for button_3; this listener is created per dialog, so it always targets
        // that dialog.
        dialogListener.adapter.updateStatus(
                3,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
