package com.elvalio.itelmobiledialer.ims;

import android.widget.CompoundButton;

// SKELETON: compiles only; to be written.
final class ContactCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    ContactCheckChangeListener(IMSContactCursorAdapter adapter, String number) {}
    @Override public final void onCheckedChanged(CompoundButton button, boolean checked) {}
}
