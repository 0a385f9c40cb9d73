package com.elvalio.itelmobiledialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.host.ContactsProviderStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Rows for the app's database and the contacts stand-in, and the broadcasts the screens send.
 */
public final class TestData {

    /** Registers the contacts stand-in and runs the statements on its database. */
    public static ContactsProviderStandIn contacts(String... sql) {
        ContactsProviderStandIn provider = Robolectric.setupContentProvider(ContactsProviderStandIn.class,
                ContactsContract.AUTHORITY);
        for (String s : sql)
            provider.db.getWritableDatabase().execSQL(s);
        return provider;
    }

    /** Runs the statements on the app's own database (ContactManager). */
    public static void rows(String... sql) {
        for (String s : sql)
            ContactManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(s);
    }

    /** Collects the local broadcasts of one action, as the dialer core would receive them. */
    public static List<Intent> broadcasts(String action) {
        final List<Intent> got = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    public static List<Intent> dialer() {
        return broadcasts("com.elvalio.itelmobiledialer.dialerguiintent");
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
