package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportUselessListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportUselessListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
        // Status code 0, matching button_0; the row's status views and the dialog are passed to
        // updateStatus.
        dialogListener.adapter.updateStatus(
                0,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
