package com.elvalio.itelmobiledialer.ims;

import android.view.View;

// SKELETON: compiles only; to be written.
final class CopyClickListener implements View.OnClickListener {
    CopyClickListener(MessageOptionsPopup popup) {}
    @Override public final void onClick(View v) {}
}
