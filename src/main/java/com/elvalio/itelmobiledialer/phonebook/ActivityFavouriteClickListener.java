package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * The star stars or unstars the contact in the phone book, then shows the new state.
 */
final class ActivityFavouriteClickListener implements View.OnClickListener {
    private final ShowDetailsActivity host;

    ActivityFavouriteClickListener(ShowDetailsActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        ContactUtils.toggleFavourite(host, host.contactId + "");
        host.updateFavouriteIcon();
    }
}
