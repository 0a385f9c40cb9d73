package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import com.elvalio.itelmobiledialer.phonebook.SubscribedFragment;

// SKELETON: compiles only; to be written.
public class IMSFragmentActivity extends FragmentActivity {
    TextView leftTab, middleTab, rightTab;
    ChatsFragment firstPage;
    SubscribedFragment secondPage;
    static void onListTabSelected(IMSFragmentActivity activity) {}
    static void onLastTabSelected(IMSFragmentActivity activity) {}
}
