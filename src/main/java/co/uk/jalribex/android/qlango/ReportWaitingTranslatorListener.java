package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportWaitingTranslatorListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportWaitingTranslatorListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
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
