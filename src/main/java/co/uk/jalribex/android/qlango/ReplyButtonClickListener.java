/*
 * Lets the reply button of a freshly posted reply row reuse the handler of the entry's own reply
 * button.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;

class ReplyButtonClickListener implements View.OnClickListener {

    final ReportSubmitResponse response;

    ReplyButtonClickListener(ReportSubmitResponse response){
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        // callOnClick runs the listener set on that button, as if the user had tapped it.
        response.listener.toggle.replyButton.callOnClick();
    }
}
