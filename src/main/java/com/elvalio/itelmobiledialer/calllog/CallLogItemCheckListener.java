package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps the fragment's selectedIds in step with a row's check box.
 */
final class CallLogItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final CallLogAdapter adapter;

	CallLogItemCheckListener(final CallLogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton button, final boolean checked) {
		// The box sits in the row's item layout; the row view holds the holder with the _id.
		final Long id = ((CallLogHolder) ((View) button.getParent().getParent()).getTag()).id;
		if (!checked)
			adapter.fragment.selectedIds.remove(id);
		else if (!adapter.fragment.selectedIds.contains(id))
			adapter.fragment.selectedIds.add(id);
	}
}
