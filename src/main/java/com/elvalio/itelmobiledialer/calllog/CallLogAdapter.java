/*
 * Fills call log list rows from a cursor with columns _id, number, duration, type and date, and
 * adds a day header above the first row of each calendar day. newView stores a row's child views
 * in a CallLogHolder set as the view tag, and bindView fills that holder on every bind, including
 * recycled rows. Name and photo lookups are posted to the fragment's handler, and they share this
 * adapter's two caches, which are keyed by number. bindView also uses fragment state: edit mode,
 * selected ids, the saved scroll position and paging by restarting loader 0.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class CallLogAdapter extends android.support.v4.widget.CursorAdapter {
	/**
	 * Maps a phone number to its looked-up name here or its photo Bitmap in the next field; a null
	 * lookup result is stored too, so the containsKey check stops a number from being looked up
	 * twice.
	 */
	HashMap nameCache = new HashMap();
	HashMap imageCache = new HashMap();

    final CallLogFragment fragment;
    
	public CallLogAdapter(final CallLogFragment fragment) {
		super(fragment.getActivity(), null, false);
		this.fragment = fragment;
	}

	/**
	 * Returns true when the row's day text differs from the previous row's, or for the first row,
	 * where moveToPosition(-1) fails and previousDate stays empty.
	 */
	private static boolean isFirstOfDate(final Cursor cursor) {
		final int currentPosition = cursor.getPosition();
		final DateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy");
		final String currentDate = dateFormat.format(cursor.getLong(cursor.getColumnIndex("date")));

		String previousDate = "";

        if (cursor.moveToPosition(currentPosition - 1))
        	previousDate = dateFormat.format(cursor.getLong(cursor.getColumnIndex("date")));
        cursor.moveToPosition(currentPosition);
        
        return previousDate.equalsIgnoreCase("") || !currentDate.equalsIgnoreCase(previousDate);
    }

	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		final CallLogHolder holder = new CallLogHolder();
		final View rowView = fragment.getLayoutInflater(CallLogFragment.savedState).inflate(R.layout.calllog_items, null);

		holder.selectBox = (CheckBox) rowView.findViewById(R.id.item_select);
		holder.itemLayout = (LinearLayout) rowView.findViewById(R.id.log_item);
		holder.firstOfDate = isFirstOfDate(cursor);

		holder.headerText = (TextView) rowView.findViewById(R.id.header);
		holder.nameText = (TextView) rowView.findViewById(R.id.pcl_name);
		holder.typeIcon = (ImageView) rowView.findViewById(R.id.pcl_type);
		holder.numberText = (TextView) rowView.findViewById(R.id.pcl_number);
		holder.timeText = (TextView) rowView.findViewById(R.id.pcl_time);
		holder.contactImage = (ImageView) rowView.findViewById(R.id.contact_image);
		holder.headerLayout = (LinearLayout) rowView.findViewById(R.id.header_spec);
		holder.durationText = (TextView) rowView.findViewById(R.id.pcl_duration);

		rowView.setTag(holder);
		return rowView;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final void bindView(final View rowView, final Context context, final Cursor cursor) {
		if (cursor == null)
			return;

		final CallLogHolder holder = (CallLogHolder) rowView.getTag();
		// Recomputed here because a recycled view may have been created for a row at another
		// position.
		holder.firstOfDate = isFirstOfDate(cursor);

		// Saves the list's scroll position, with scrollOffset as the first child's top in pixels
		// or 0 when no child is laid out, so that onLoadFinished can restore it after a reload.
		fragment.firstVisiblePosition = fragment.listView
				.getFirstVisiblePosition();
		final View v = fragment.listView.getChildAt(0);
		fragment.scrollOffset = (v == null) ? 0 : v.getTop();

		if (fragment.editMode) {
			holder.selectBox.setVisibility(View.VISIBLE);
		} else {
			holder.selectBox.setVisibility(View.GONE);
			holder.selectBox.setChecked(false);
		}

		// Paging: binding the last row restarts the loader while the previous load still changed
		// the row count; once a load returns the same count, onLoadFinished sets contentStable and
		// this stops.
		if (cursor.getPosition() == fragment.cursorCount - 1
				&& !fragment.contentStable)
			fragment.getLoaderManager().restartLoader(0, null, fragment);

		if (holder.firstOfDate) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			final DateFormat df = new SimpleDateFormat("dd, MMM yyyy");
			String txt = df.format(new Date(cursor.getLong(cursor
					.getColumnIndex("date"))));

			// Dates are compared as formatted text, so only the calendar day counts. Yesterday is
			// now minus one day.
			if (txt.equals(df.format(new Date())))
				txt = fragment.getString(R.string.today);
			else if (txt.equals(df.format(new Date(System
					.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))))
				txt = fragment.getString(R.string.yesterday);

			holder.headerText.setText(txt);

		} else {
			holder.headerLayout.setVisibility(View.GONE);
		}

		final String number = cursor.getString(cursor.getColumnIndex("number"));
		final String duration = cursor.getString(cursor
				.getColumnIndex("duration"));
		final int type = cursor.getInt(cursor.getColumnIndex("type"));
		final long date = cursor.getLong(cursor.getColumnIndex("date"));

		holder.id = cursor.getLong(cursor.getColumnIndex("_id"));

		// selectedIds is a raw list and contains uses equals on the boxed Long, so ids stored as
		// another boxed type would never match.
		if (fragment.selectedIds.contains(holder.id))
			holder.selectBox.setChecked(true);
		else
			holder.selectBox.setChecked(false);

		holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(
				new Date(date)));

		// Type 1 is incoming, 0 outgoing, 2 missed and 3 the app's own outgoing icon; any other
		// value leaves whatever background a recycled row already had.
		if (type == 1) {
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_incoming);
		} else if (type == 0) {
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_outgoing);
		} else if (type == 2) {
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_missed);
		} else if (type == 3) {
			holder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
		}

		// Both loaders run later on the handler's thread and write into this holder.
		fragment.handler.post(new CallLogNameLoader(this, number, holder));
		fragment.handler.post(new CallLogImageLoader(this, number, holder));
		
		// Throws NumberFormatException if the duration column is null or not a whole number.
		long dur = Long.parseLong(duration);
		holder.durationText.setText(ImageFileUtil.formatDuration(dur).toString());

		holder.itemLayout.setOnClickListener(new CallLogItemClickListener(this, number, holder));

		holder.itemLayout.setOnLongClickListener(new CallLogItemLongClickListener(this));

		holder.selectBox
				.setOnCheckedChangeListener(new CallLogItemCheckListener(this));
	}
}
