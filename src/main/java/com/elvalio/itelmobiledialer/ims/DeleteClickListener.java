/*
 * Removes one message row, reloads the chat's loader and closes the popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Deletes the pressed message (SendMessageActivity.pendingId) and loads the chat again.
 */
final class DeleteClickListener implements View.OnClickListener {

    private final MessageOptionsPopup popup;

    DeleteClickListener(MessageOptionsPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // The popup must have been built on a SendMessageActivity, or this cast throws.
        SendMessageActivity activity = (SendMessageActivity) popup.context;

        popup.chatManager.deleteMessage(SendMessageActivity.pendingId);
        // Restarting loader 0 queries the messages again, so the deleted one leaves the list.
        activity.getSupportLoaderManager().restartLoader(0, null, activity);
        popup.dismiss();
    }
}
