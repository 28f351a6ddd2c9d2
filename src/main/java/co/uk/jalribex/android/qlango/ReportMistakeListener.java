package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportMistakeListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportMistakeListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
        // Status code 2, tied to button_2 by its number; renumbering either one means updating
        // both.
        dialogListener.adapter.updateStatus(
                2,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
