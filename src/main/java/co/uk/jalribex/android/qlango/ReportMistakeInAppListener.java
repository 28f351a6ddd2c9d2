package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportMistakeInAppListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportMistakeInAppListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
        // Status code 5 for button_5; updateStatus receives the dialog along with the row's status
        // text and icon.
        dialogListener.adapter.updateStatus(
                5,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
