package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportSomethingElseListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportSomethingElseListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
        // Status code 4, matching button_4; it uses the same child and status views as the
        // dialog's opening click.
        dialogListener.adapter.updateStatus(
                4,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
