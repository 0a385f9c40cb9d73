package com.elvalio.itelmobiledialer.ims;

import android.view.View;

// SKELETON: compiles only; to be written.
final class ContactRowClickListener implements View.OnClickListener {
    ContactRowClickListener(IMSContactCursorAdapter adapter, ContactRowHolder holder) {}
    @Override public final void onClick(View v) {}
}
