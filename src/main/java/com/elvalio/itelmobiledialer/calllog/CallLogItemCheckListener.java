package com.elvalio.itelmobiledialer.calllog;

import android.widget.CompoundButton;

// SKELETON: compiles only; to be written.
final class CallLogItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	CallLogItemCheckListener(CallLogAdapter adapter) {}
	@Override public final void onCheckedChanged(CompoundButton button, boolean checked) {}
}
