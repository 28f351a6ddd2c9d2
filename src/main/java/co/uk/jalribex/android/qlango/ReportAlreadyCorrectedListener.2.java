package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 6 for the menu's entry. Keep it in step with button_6_already_corrected, bound in
 * ReportMenuListener.
 */
class ReportAlreadyCorrectedListener implements View.OnClickListener {

    final ReportMenuListener reportMenuListener;
    final Dialog dialog;
    ReportAlreadyCorrectedListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        reportMenuListener.threadAdapter.updateStatus(6, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
    }
}
