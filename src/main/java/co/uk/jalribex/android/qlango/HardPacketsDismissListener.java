/*
 * OK handler for the dialog HardPacketsObserver shows when no hard packets can be made: it sets
 * the tapped subtheme's color to 255, redraws the list so the change shows, and closes the dialog.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class HardPacketsDismissListener implements View.OnClickListener {

    final HardPacketsObserver observer;
    final Dialog dialog;

    HardPacketsDismissListener(HardPacketsObserver parent, Dialog dialog) {
        this.observer = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // No hard packets available: flag the subtheme and refresh the list
        observer.menuActivity.themeGroups.get(observer.groupIndex).themes.get(observer.subthemeIndex).color = 255;
        observer.menuActivity.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
