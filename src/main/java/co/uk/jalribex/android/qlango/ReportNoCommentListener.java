package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 7 (button_7_no_comment) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportNoCommentListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;
    ReportMenuListener reportMenuListener;

    ReportNoCommentListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    ReportNoCommentListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.d = dialog;
    }

    @Override
    public void onClick(View v) {
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(7, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, d);
            return;
        }
        // Status code 7 for button_7; the code is the only thing that differs between these
        // listeners.
        dialogListener.adapter.updateStatus(
                7,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
