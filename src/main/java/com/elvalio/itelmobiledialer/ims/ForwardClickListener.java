package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Forwards the pressed message: its text becomes composeText, and dismissing the popup makes
 * SendMessageActivity.onDismiss open the contact picker, whose pick opens that chat with the text.
 */
final class ForwardClickListener implements View.OnClickListener {

    private final MessageOptionsPopup popup;

    ForwardClickListener(MessageOptionsPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        SendMessageActivity.composeText = popup.chatManager.getMessageText(SendMessageActivity.pendingId);
        SendMessageActivity.pickContactPending = true;
        popup.dismiss();
    }
}
