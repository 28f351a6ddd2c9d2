/*
 * Starts a chosen lesson, first checking whether the stored difficulty needs dictation while the
 * user has it turned off. In that case it shows a yes/no dialog whose buttons get
 * DictationEnableClickListener and DictationCancelClickListener, and both of these later open the
 * lesson through the activity. Otherwise it opens the lesson at once.
 */
package co.uk.jalribex.android.qlango.packet_selection;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.R;
import co.uk.jalribex.android.qlango.database.entity.PacketEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;

class StartLessonRunnable implements Runnable{
    final PacketSelectionActivity activity;
    final PacketEntity entity;
    final Button button;
    final LinearLayout layout;

    StartLessonRunnable(PacketSelectionActivity activity, PacketEntity entity, Button button, LinearLayout layout){
        this.activity = activity;
        this.entity = entity;
        this.button = button;
        this.layout = layout;
    }

    @Override
    public void run() {
        // the selected difficulty needs dictation, offer to turn it on

        if (activity.viewModel.requiresDictation(BaseActivity.prefs.getInt("_q_selected_difficulty", 9)) && !QUser.getInstance().isDictation()) {
            // The dialog texts are read from the shared preferences under their keys, with the
            // English defaults used when a key is missing.
            Dialog dialog1 = activity.showConfirmDialog(activity, "", BaseActivity.prefs.getString("warning", "Warning"), BaseActivity.prefs.getString("no_dictation_without_sound", "You have dictation turned off in game settings. Turn it on?"), BaseActivity.prefs.getString("no", "No"), BaseActivity.prefs.getString("yes", "Yes"));
            dialog1.findViewById(R.id.button_right).setOnClickListener(new DictationEnableClickListener(this, dialog1));

            dialog1.findViewById(R.id.button_left).setOnClickListener(new DictationCancelClickListener(this, dialog1));

        } else {
            activity.openCoolangoLesson(entity, button, layout);
        }

        // This runs right after the dialog is shown, not after it is answered. So the start
        // button, which the caller disabled before run, is usable again while the dialog is still
        // open.
        button.setEnabled(true);
    }
}
