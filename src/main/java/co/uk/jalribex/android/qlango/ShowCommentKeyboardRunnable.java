/*
 * OpenReplyFormClickListener posts this with a delay once its reply input has focus; when it runs,
 * it asks the input method manager to show the keyboard for that input.
 */
package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowCommentKeyboardRunnable implements Runnable {

    final OpenReplyFormClickListener openListener;

    ShowCommentKeyboardRunnable(OpenReplyFormClickListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public void run() {

       // The system service comes from the activity reached through the callback chain.
       InputMethodManager imm = (InputMethodManager)
            openListener.replyCallback.submitListener.adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(openListener.replyInput, 1);

    }
}
