package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Hears the dialer on "com.elvalio.itelmobiledialer.messageintent": "changestatus" refreshes the
 * active indicator; anything else means the messages changed, so they are loaded again.
 */
final class MessageReceiver extends BroadcastReceiver {

    private final SendMessageActivity activity;

    MessageReceiver(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("changestatus")) {
            activity.setActiveIndicator(SIPProvider.registered);
        } else {
            activity.getSupportLoaderManager().restartLoader(0, null, activity);
        }
    }
}
