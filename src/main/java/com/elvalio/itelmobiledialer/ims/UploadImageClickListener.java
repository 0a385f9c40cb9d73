package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * The upload icon of the status page: choose a new profile picture.
 */
final class UploadImageClickListener implements View.OnClickListener {

    private final IMSStatusChangeFragment fragment;

    UploadImageClickListener(IMSStatusChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        IMSStatusChangeFragment.openImageChooser(fragment);
    }
}
