package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 11 (button_11_waiting_translator) for the entry whose status dialog opened it: a
 * reply's (ReportDialogClickListener) or a message's (ReportMenuListener).
 */
class ReportWaitingTranslatorListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;
    ReportMenuListener reportMenuListener;

    ReportWaitingTranslatorListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    ReportWaitingTranslatorListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.dialogListener = null;
        this.reportMenuListener = reportMenuListener;
        this.d = dialog;
    }

    @Override
    public void onClick(View v) {
        if (reportMenuListener != null) {
            reportMenuListener.threadAdapter.updateStatus(11, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, d);
            return;
        }
        // Status code 11 is the highest in the dialog and must stay matched with button_11.
        dialogListener.adapter.updateStatus(
                11,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
