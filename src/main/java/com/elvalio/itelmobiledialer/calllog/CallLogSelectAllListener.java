/*
 * Rebuilds the fragment's selectedIds from the select-all box and the loaded cursor, then redraws
 * the list.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.view.View;

/**
 * The select-all box ticks every loaded row, or unticks them all.
 */
final class CallLogSelectAllListener implements View.OnClickListener {
	private final CallLogFragment fragment;

	CallLogSelectAllListener(final CallLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		final Cursor cursor = fragment.cursor;
		// Cleared first, so an unticked box leaves nothing selected and a ticked one holds each
		// loaded _id once.
		fragment.selectedIds.clear();
		if (fragment.selectAllCheckBox.isChecked())
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				fragment.selectedIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
		fragment.adapter.notifyDataSetChanged();
	}
}
