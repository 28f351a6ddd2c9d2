package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 3 for the menu's entry. Keep it in step with button_3_added, which
 * ReportMenuListener binds here.
 */
class ReportAddedListener implements View.OnClickListener {

    final ReportMenuListener reportMenuListener;
    final Dialog dialog;
    ReportAddedListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        reportMenuListener.threadAdapter.updateStatus(3, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
    }
}
