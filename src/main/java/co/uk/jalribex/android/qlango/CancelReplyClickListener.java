/*
 * Closes a nested reply form that OpenReplyFormClickListener opened, using that listener's views,
 * and clears any typed text.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;

class CancelReplyClickListener implements View.OnClickListener {

    final OpenReplyFormClickListener openListener;

    CancelReplyClickListener(OpenReplyFormClickListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public void onClick(View v) {
        // Below two children (0 or 1) the whole replies block is hidden as well; at two or more it
        // stays shown.
        if (openListener.repliesLayout.getChildCount() < 2) {
            openListener.repliesLayout.setVisibility(View.GONE);
        }
        openListener.replyFormLayout.setVisibility(View.GONE);
        openListener.replyInput.setText("");
    }
}
