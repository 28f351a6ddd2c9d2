package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportAdditionalInfoListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportAdditionalInfoListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
        // Status code 10, matching button_10 in the dialog; updateStatus also receives the row
        // views and the dialog.
        dialogListener.adapter.updateStatus(
                10,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
