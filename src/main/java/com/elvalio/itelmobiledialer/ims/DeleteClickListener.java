package com.elvalio.itelmobiledialer.ims;

import android.view.View;

// SKELETON: compiles only; to be written.
final class DeleteClickListener implements View.OnClickListener {
    DeleteClickListener(MessageOptionsPopup popup) {}
    @Override public final void onClick(View v) {}
}
