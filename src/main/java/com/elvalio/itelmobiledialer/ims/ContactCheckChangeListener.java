/*
 * Adds or drops one number in the adapter's selectedNumbers as the box on its row changes.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CompoundButton;

/**
 * Keeps the adapter's selectedNumbers in step with the box of one number's row.
 */
final class ContactCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final IMSContactCursorAdapter adapter;
    private final String number;

    ContactCheckChangeListener(IMSContactCursorAdapter adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Removing first, then adding only when ticked, leaves the number in once after a tick and
        // out after an untick, even if a check event repeats.
        adapter.selectedNumbers.remove(number);
        if (checked)
            adapter.selectedNumbers.add(number);
    }
}
