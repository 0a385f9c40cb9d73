package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

// SKELETON: compiles only; to be written.
final class StatusOkClickListener implements DialogInterface.OnClickListener {
    StatusOkClickListener(IMSStatusChangeFragment fragment, EditText text) {}
    @Override public final void onClick(DialogInterface dialog, int which) {}
}
