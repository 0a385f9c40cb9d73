package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * A tap on a row of the people selection ticks or unticks its box.
 */
final class ContactRowClickListener implements View.OnClickListener {

    private final ContactRowHolder holder;

    ContactRowClickListener(IMSContactCursorAdapter adapter, ContactRowHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.selectionCheckBox.toggle();
    }
}
