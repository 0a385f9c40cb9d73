package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;

import com.elvalio.itelmobiledialer.database.ContactManager;

/**
 * The newest loaderVersion x pageSize call logs. It loads again whenever ContactManager reports
 * that call logs were deleted, so deleted rows leave the list.
 */
final class CallLogLoader extends Loader<Cursor> implements Runnable {
	private final CallLogFragment fragment;
	private final Handler handler = new Handler();
	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
	private Cursor cursor;

	CallLogLoader(final CallLogFragment fragment, final FragmentActivity activity) {
		super(activity);
		this.fragment = fragment;
		ContactManager.getInstance(activity).callLogChanges.registerObserver(observer);
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	/**
	 * Delivered from the handler, not inline: the adapter asks for more rows while binding one.
	 */
	@Override
	protected void onForceLoad() {
		handler.post(this);
	}

	@Override
	public void run() {
		final Cursor old = cursor;
		cursor = ContactManager.getInstance(getContext()).getCallLogs(fragment.loaderVersion * fragment.pageSize);
		fragment.cursor = cursor;
		fragment.cursorCount = cursor.getCount();
		deliverResult(cursor);
		if (old != null)
			old.close();
	}

	@Override
	protected void onReset() {
		handler.removeCallbacks(this);
		ContactManager.getInstance(getContext()).callLogChanges.unregisterObserver(observer);
		if (cursor != null)
			cursor.close();
	}
}
