/*
 * Receives the result of saving user options for DictationEnableClickListener. On failure only, it
 * shows the returned message through the activity reached via the listener's runnable; success is
 * silent.
 */
package co.uk.jalribex.android.qlango.packet_selection;

import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;

class OptionsSavedCallback implements QlangoUserWebService.AsyncResponse {
    final DictationEnableClickListener listener;

    OptionsSavedCallback(DictationEnableClickListener listener){
        this.listener = listener;
    }

    @Override
    public void processFinish(boolean success, String message) {
        if (!success) {
            listener.runnable.activity.showMessage(message);
        }
    }
}
