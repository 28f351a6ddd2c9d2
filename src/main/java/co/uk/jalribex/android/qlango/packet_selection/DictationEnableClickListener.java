/*
 * Handles the "yes" answer of the dictation prompt. It closes the dialog, turns dictation on in
 * the user session, sends all of the user's options to the server in the background and then opens
 * the lesson held by the runnable.
 */
package co.uk.jalribex.android.qlango.packet_selection;

import android.app.Dialog;
import android.view.View;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.UserOptionsWS;

class DictationEnableClickListener implements View.OnClickListener{
    final StartLessonRunnable runnable;
    final Dialog dialog;

    DictationEnableClickListener(StartLessonRunnable runnable, Dialog dialog){
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        QUser.getInstance().setDictation(true);

        // The save runs asynchronously and its result only reaches OptionsSavedCallback, so the
        // lesson below opens without waiting for the save or for its success.
        new UserOptionsWS(
            runnable.activity.getApplicationContext(),
                QUser.getInstance().getWaitTime(),
                QUser.getInstance().isDictation(),
                QUser.getInstance().isSoundFx(),
                QUser.getInstance().isDeveloper(),
                QUser.getInstance().isNotifications(),
                QUser.getInstance().isAlwaysDictate(),
                new OptionsSavedCallback(this)
        ).execute();

        runnable.activity.openCoolangoLesson(runnable.entity, runnable.button, runnable.layout);
    }
}
