package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportDeletedListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportDeletedListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
        // Status code 8, matching button_8; the child, status text, icon and dialog are passed
        // unchanged.
        dialogListener.adapter.updateStatus(
                8,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
