package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportNoCommentListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportNoCommentListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
        // Status code 7 for button_7; the code is the only thing that differs between these
        // listeners.
        dialogListener.adapter.updateStatus(
                7,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
