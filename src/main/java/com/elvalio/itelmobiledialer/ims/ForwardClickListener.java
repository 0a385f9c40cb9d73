package com.elvalio.itelmobiledialer.ims;

import android.view.View;

// SKELETON: compiles only; to be written.
final class ForwardClickListener implements View.OnClickListener {
    ForwardClickListener(MessageOptionsPopup popup) {}
    @Override public final void onClick(View v) {}
}
