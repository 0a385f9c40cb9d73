package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

// SKELETON: compiles only; to be written.
final class CallLogSelectAllListener implements View.OnClickListener {
	CallLogSelectAllListener(CallLogFragment fragment) {}
	@Override public final void onClick(View v) {}
}
