package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// SKELETON: compiles only; to be written.
final class MessageReceiver extends BroadcastReceiver {
    MessageReceiver(SendMessageActivity activity) {}
    @Override public final void onReceive(Context context, Intent intent) {}
}
