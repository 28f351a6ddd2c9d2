/*
 * Switches the nested replies block between shown and hidden after a nested reply is posted, and
 * sets the toggle button's label to match.
 */
package co.uk.jalribex.android.qlango;

import android.view.View;

class ToggleRepliesVisibilityListener implements View.OnClickListener {

    final NestedReplySubmitResponse response;

    ToggleRepliesVisibilityListener(NestedReplySubmitResponse response) {
        this.response = response;
    }

    @Override
    public void onClick(View v) {

        // Only GONE counts as hidden; VISIBLE and INVISIBLE both take the hiding branch.
        if (response.sendListener.openListener.repliesLayout.getVisibility() == View.GONE) {
            response.sendListener.openListener.repliesLayout.setVisibility(View.VISIBLE);
            String hideReplies = response.sendListener.openListener.replyCallback.
                submitListener.adapter.activity.translate("hide_replies", "Hide replies");
            response.sendListener.openListener.toggleRepliesButton.setText(hideReplies);
        } else {
            response.sendListener.openListener.repliesLayout.setVisibility(View.GONE);
            // The count in the label is the literal " (1)", whatever number of rows repliesLayout
            // holds.
            String showReplies = response.sendListener.openListener.replyCallback.submitListener.adapter.activity.translate("replies", "Replies")
                + " (1)";

            response.sendListener.openListener.toggleRepliesButton.setText(showReplies);
        }

    }
}
