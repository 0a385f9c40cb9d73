package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

// SKELETON: compiles only; to be written.
final class CallLogItemClickListener implements View.OnClickListener {
	CallLogItemClickListener(CallLogAdapter adapter, String number, CallLogHolder holder) {}
	@Override public final void onClick(View v) {}
}
