package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A long press on a row switches edit mode on or off.
 */
final class CallLogItemLongClickListener implements View.OnLongClickListener {
	private final CallLogAdapter adapter;

	CallLogItemLongClickListener(final CallLogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(final View v) {
		adapter.fragment.toggleEditMode();
		// Not consumed, so the list's context menu (delete this row) opens as well.
		return false;
	}
}
