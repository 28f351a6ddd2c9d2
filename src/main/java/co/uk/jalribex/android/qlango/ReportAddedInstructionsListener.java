package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportAddedInstructionsListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportAddedInstructionsListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
        // Sends status code 9 for the child; the row's text, its icon and the dialog go along to
        // updateStatus.
        dialogListener.adapter.updateStatus(
                9,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
