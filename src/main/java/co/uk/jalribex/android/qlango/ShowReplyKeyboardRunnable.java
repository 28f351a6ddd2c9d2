/*
 * ToggleRepliesClickListener posts this with a delay once its reply input has focus; when it runs,
 * it asks the input method manager to show the keyboard for that input.
 */
package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowReplyKeyboardRunnable implements Runnable {

    final ToggleRepliesClickListener toggle;

    ShowReplyKeyboardRunnable(ToggleRepliesClickListener toggle){
        this.toggle = toggle;
    }

    @Override
    public void run() {

        InputMethodManager imm = (InputMethodManager)
            toggle.adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(toggle.replyInput, 1);

    }
}
