package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;

// SKELETON: compiles only; to be written.
final class CallLogLoader extends Loader<Cursor> {
	CallLogLoader(CallLogFragment fragment, FragmentActivity activity) { super(activity); }
}
