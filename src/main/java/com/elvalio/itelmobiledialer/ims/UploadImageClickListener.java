package com.elvalio.itelmobiledialer.ims;

import android.view.View;

// SKELETON: compiles only; to be written.
final class UploadImageClickListener implements View.OnClickListener {
    UploadImageClickListener(IMSStatusChangeFragment fragment) {}
    @Override public final void onClick(View v) {}
}
