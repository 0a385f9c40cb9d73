/*
 * Reads the message text by id from the popup's chatManager, puts it on the clipboard as plain
 * text and closes the popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * Copies the pressed message's text (SendMessageActivity.pendingId) to the clipboard.
 */
final class CopyClickListener implements View.OnClickListener {

    private final MessageOptionsPopup popup;

    CopyClickListener(MessageOptionsPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) popup.context.getSystemService(Context.CLIPBOARD_SERVICE);

        // The label "message" only describes the clip; the text comes from the database, not from
        // the view.
        clipboard.setPrimaryClip(ClipData.newPlainText("message",
                popup.chatManager.getMessageText(SendMessageActivity.pendingId)));
        popup.dismiss();
    }
}
