package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On the dial pad's broadcast the star is read again from the phone book.
 */
final class FragmentDetailsReceiver extends BroadcastReceiver {
    private final ShowDetailsFragment host;

    FragmentDetailsReceiver(ShowDetailsFragment host) {
        this.host = host;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        host.updateFavouriteIcon();
    }
}
