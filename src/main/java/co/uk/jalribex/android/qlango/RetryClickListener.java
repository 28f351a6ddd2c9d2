/*
 * Retry button of the language-list error dialog: it dismisses the dialog, then calls
 * loadLanguageList again with the callback's activity and language code.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final LanguageListCallback callback;
    final Dialog dialog;

    RetryClickListener(LanguageListCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.activity.loadLanguageList( callback.languageCode );
    }
}
