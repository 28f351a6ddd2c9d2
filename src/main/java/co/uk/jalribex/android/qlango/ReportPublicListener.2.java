package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 1 for the menu's entry. Keep it in step with button_1_public, which
 * ReportMenuListener binds here.
 */
class ReportPublicListener implements View.OnClickListener {

    final ReportMenuListener reportMenuListener;
    final Dialog dialog;
    ReportPublicListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        reportMenuListener.threadAdapter.updateStatus(1, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
    }
}
