package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

/**
 * Sends status 5 for the menu's entry. Keep it in step with button_5_mistake_in_app, bound in
 * ReportMenuListener.
 */
class ReportMistakeInAppListener implements View.OnClickListener {

    final ReportMenuListener reportMenuListener;
    final Dialog dialog;
    ReportMistakeInAppListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        reportMenuListener.threadAdapter.updateStatus(5, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
    }
}
