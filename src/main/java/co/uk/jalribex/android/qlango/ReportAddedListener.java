package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportAddedListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportAddedListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
        // Status code 3 for button_3; this listener is created per dialog, so it always targets
        // that dialog.
        dialogListener.adapter.updateStatus(
                3,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
