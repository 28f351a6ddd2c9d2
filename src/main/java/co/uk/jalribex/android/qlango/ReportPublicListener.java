package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class ReportPublicListener implements View.OnClickListener {

    final ReportDialogClickListener dialogListener;
    final Dialog d;

    ReportPublicListener(ReportDialogClickListener r, Dialog d){
        this.dialogListener = r;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
        // Status code 1 for button_1; the child, status text, icon and dialog all come from the
        // opening click.
        dialogListener.adapter.updateStatus(
                1,
                dialogListener.child,
                dialogListener.statusText,
                dialogListener.statusIcon,
                d
        );
    }
}
