/*
 * Sets a report entry's status to code 255 via the adapter's updateStatus, passing the entry, its
 * status text and icon and the dialog from ReportMenuListener.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportUndefinedListener implements View.OnClickListener {

    final ReportMenuListener reportMenuListener;
    final Dialog dialog;
    ReportUndefinedListener(ReportMenuListener reportMenuListener, Dialog dialog) {
        this.reportMenuListener = reportMenuListener;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        reportMenuListener.threadAdapter.updateStatus(255, reportMenuListener.reportEntry, reportMenuListener.statusText, reportMenuListener.statusIcon, dialog);
    }
}
