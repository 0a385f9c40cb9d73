package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;

/**
 * Cancel in the status note dialog: the dialog closes and the old note stays.
 */
final class StatusCancelClickListener implements DialogInterface.OnClickListener {

    StatusCancelClickListener(IMSStatusChangeFragment fragment) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
