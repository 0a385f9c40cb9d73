package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

// SKELETON: compiles only; to be written.
public class CallLogActivity extends FragmentActivity {
	CallLogFragment mainPage, secondaryPage, optionalPage;
	TextView leftTab, middleTab, rightTab;
}
