/*
 * Handles the "no" answer of the dictation prompt. It closes the dialog and opens the lesson held
 * by the runnable, with dictation left off.
 */
package co.uk.jalribex.android.qlango.packet_selection;

import android.app.Dialog;
import android.view.View;

class DictationCancelClickListener implements View.OnClickListener{
    final StartLessonRunnable runnable;
    final Dialog dialog;

    DictationCancelClickListener(StartLessonRunnable runnable, Dialog dialog){
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        runnable.activity.openCoolangoLesson(runnable.entity, runnable.button, runnable.layout);
    }
}
