package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportAlreadyCorrectedListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportAlreadyCorrectedListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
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
