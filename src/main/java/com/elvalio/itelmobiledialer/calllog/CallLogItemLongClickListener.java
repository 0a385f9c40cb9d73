package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

// SKELETON: compiles only; to be written.
final class CallLogItemLongClickListener implements View.OnLongClickListener {
	CallLogItemLongClickListener(CallLogAdapter adapter) {}
	@Override public final boolean onLongClick(View v) { return false; }
}
