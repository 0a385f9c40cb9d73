package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A tap on a row ticks or unticks it in edit mode, otherwise hands its number to the root to call.
 */
final class CallLogItemClickListener implements View.OnClickListener {
	private final CallLogAdapter adapter;
	private final String number;
	private final CallLogHolder holder;

	CallLogItemClickListener(final CallLogAdapter adapter, final String number, final CallLogHolder holder) {
		this.adapter = adapter;
		this.number = number;
		this.holder = holder;
	}

	@Override
	public final void onClick(final View v) {
		if (adapter.fragment.editMode)
			holder.selectBox.toggle();
		else
			CallLogFragment.sendToRootActivity(adapter.fragment, number);
	}
}
