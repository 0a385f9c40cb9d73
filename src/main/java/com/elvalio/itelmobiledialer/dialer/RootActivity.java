package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.ims.IMSFragmentActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

/**
 * The launcher. Call log, phone book and messages are its tabs, so each tab's activity has this
 * one as its parent.
 */
public class RootActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("calllog").setIndicator(getString(R.string.tab_call_log))
                .setContent(new Intent(this, CallLogActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("phonebook").setIndicator(getString(R.string.tab_phone_book))
                .setContent(new Intent(this, PhoneBookContainerActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("messages").setIndicator(getString(R.string.tab_messages))
                .setContent(new Intent(this, IMSFragmentActivity.class)));
    }

    /**
     * A number chosen in a tab is called, as from the details screen.
     */
    public final void handleRequest(String number) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("startcall", number);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Back that a tab does not use leaves the app, as Back on this screen does.
     */
    public final void onChildBackPressed() {
        onBackPressed();
    }

    public final void onPhoneBookNotification() {
        getTabHost().setCurrentTab(1);
    }
}
