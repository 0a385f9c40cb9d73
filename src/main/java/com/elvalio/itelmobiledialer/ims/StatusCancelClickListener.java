package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;

// SKELETON: compiles only; to be written.
final class StatusCancelClickListener implements DialogInterface.OnClickListener {
    StatusCancelClickListener(IMSStatusChangeFragment fragment) {}
    @Override public final void onClick(DialogInterface dialog, int which) {}
}
