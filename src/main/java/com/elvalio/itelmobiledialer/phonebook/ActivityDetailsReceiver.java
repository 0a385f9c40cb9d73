package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On the dial pad's broadcast the star is read again from the phone book.
 */
final class ActivityDetailsReceiver extends BroadcastReceiver {
    private final ShowDetailsActivity host;

    ActivityDetailsReceiver(ShowDetailsActivity host) {
        this.host = host;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        host.updateFavouriteIcon();
    }
}
