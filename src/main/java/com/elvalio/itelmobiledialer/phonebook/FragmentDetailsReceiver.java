package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// SKELETON: compiles only; to be written.
final class FragmentDetailsReceiver extends BroadcastReceiver {
    FragmentDetailsReceiver(ShowDetailsFragment host) {}
    @Override public final void onReceive(Context context, Intent intent) {}
}
