package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK in the status note dialog: the typed note becomes the status note and is saved.
 */
final class StatusOkClickListener implements DialogInterface.OnClickListener {

    private final IMSStatusChangeFragment fragment;
    private final EditText text;

    StatusOkClickListener(IMSStatusChangeFragment fragment, EditText text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.statusText.setText(text.getText().toString());
        fragment.saveStatus();
    }
}
