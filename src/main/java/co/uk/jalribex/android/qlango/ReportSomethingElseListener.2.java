package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 4 for the menu's entry. Keep it in step with button_4_something_else, bound in
 * ReportMenuListener.
 */
class ReportSomethingElseListener implements View.OnClickListener {

    final ReportMenuListener reportMenuListener;
    final Dialog dialog;
    ReportSomethingElseListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        reportMenuListener.threadAdapter.updateStatus(4, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
    }
}
