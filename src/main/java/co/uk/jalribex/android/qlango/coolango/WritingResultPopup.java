package co.uk.jalribex.android.qlango.coolango;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import co.uk.jalribex.android.qlango.R;

/**
 * A wrong answer: a message (what is wrong, or "try again") on red, and, unless hidden, the right
 * answer. Without its next button it closes when tapped, and the user tries again; with autoClose
 * it closes by itself after the wait time.
 */
public class WritingResultPopup extends AnswerResultPopup {
    /** Close by itself after the wait time. */
    public boolean autoClose;
    private boolean nextOnClose;
    private PopupWindow.OnDismissListener dismissListener;

    public WritingResultPopup(CoolangoActivity activity, SharedPreferences preferences, String popupText,
                              String question, String questionClarification, int questionId,
                              InputMethodManager inputMethodManager, GameState state, Intent reportIntent) {
        super(activity, preferences, popupText, question, questionClarification, questionId,
                inputMethodManager, state, reportIntent);
        setColor(R.color.popup_red);
        title.setText(translate("wrong_answer", "Wrong answer. The right one:"));
        content.setOnClickListener(view -> {
            if (nextButton.getVisibility() != View.VISIBLE) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(this::onDismissed);
    }

    /** The message; "" says to try again. With showAnswer the right answer is shown under it. */
    public void setMessage(String message, boolean showAnswer) {
        title.setText(message == null || message.isEmpty() ? translate("wrong_try_again", "Not quite. Try again!") : message);
        answer.setVisibility(showAnswer ? View.VISIBLE : View.GONE);
    }

    /** Hides the speak and report buttons. */
    public void hideActions() {
        actions.setVisibility(View.GONE);
    }

    public void setNextVisible(boolean visible) {
        nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Shows the popup; when nextOnClose is set, the game goes on once it closes. */
    public void showAt(int y, int x, boolean nextOnClose) {
        this.nextOnClose = nextOnClose;
        show(y, x);
        if (autoClose && popupWindow.isShowing()) {
            handler.postDelayed(() -> {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }, waitMillis());
        }
    }

    @Override
    public void show(int y, int x) {
        autoAdvance = false;
        super.show(y, x);
    }

    private void onDismissed() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (nextOnClose) {
            next();
        }
    }
}
