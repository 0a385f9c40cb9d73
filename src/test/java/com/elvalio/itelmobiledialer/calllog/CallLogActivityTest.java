/*
 * Robolectric tests that drive the call log screen through its rows. Each test seeds the app's
 * calllogs table, and sometimes the contacts provider, through TestData, then starts RootActivity
 * or CallLogActivity and idles the main looper until loading settles. The tests then read row
 * views, the dialer broadcasts and the ids left in the table. The helpers keep each check to one
 * call: call inserts a row, ids lists what remains, list finds the ListView and click taps a view
 * and idles.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestData;
import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call log through the root, then the rules it rests on. Rows are tall, so a high screen
 * shows them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CallLogActivityTest {

	/**
	 * The number is placed inside single quotes in the SQL, so the tests pass plain digits. The
	 * type picks the icon the rows test expects: 1 incoming, 0 outgoing, 2 missed and 3 the
	 * callthrough icon.
	 */
	private static void call(int id, String number, long date, int duration, int type) {
		TestData.rows("INSERT INTO calllogs (_id, number, date, duration, type) VALUES (" + id + ", '" + number
				+ "', " + date + ", " + duration + ", " + type + ")");
	}

	/**
	 * Gives the remaining ids in ascending order, space separated and trimmed: an empty table
	 * gives "", and deleting id 2 out of 1, 2, 3 gives "1 3".
	 */
	private static String ids() {
		String ids = "";
		Cursor c = ContactManager.getInstance(RuntimeEnvironment.getApplication())
				.getReadableDatabase().rawQuery("SELECT _id FROM calllogs ORDER BY _id", null);
		while (c.moveToNext())
			ids += c.getLong(0) + " ";
		c.close();
		return ids.trim();
	}

	private static ListView list(CallLogActivity activity) {
		// The list is looked up in the view of optionalPage, not in the activity's own layout.
		return (ListView) activity.optionalPage.getView().findViewById(R.id.list_call_logs);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(View row, int id) {
		// Idling after the click runs the work the click posted, such as a list reload or a
		// dialog, before the caller asserts.
		row.findViewById(id).performClick();
		TestData.idle();
	}

	@Test
	public void tapCallsTheNumberBackAndTickedRowsAreDeleted() {
		// Ann's stored number has a plus, a space and a dash, yet the row for 15550101 shows her
		// name. The lookup therefore matches numbers beyond their exact text.
		TestData.contacts("INSERT INTO contacts (_id, display_name) VALUES (1, 'Ann Smith')",
				"INSERT INTO phones (contact_id, number) VALUES (1, '+1 555-0101')");
		long now = System.currentTimeMillis();
		// Dates fall by one second per id, and the list shows newest first, so the rows appear in
		// id order 1, 2, 3.
		call(1, "15550101", now, 75, 1);
		call(2, "15550199", now - 1000, 5, 0);
		call(3, "15550123", now - 2000, 0, 2);
		List<Intent> dialer = TestData.dialer();

		// Started through RootActivity, the call log opens as the current tab, as a user would see
		// it.
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		TestData.idle();
		CallLogActivity log = (CallLogActivity) root.getCurrentActivity();
		ListView list = list(log);
		assertEquals(3, list.getChildCount());
		assertEquals("Ann Smith", text(list.getChildAt(0), R.id.pcl_name));

		// A plain tap on row 2 broadcasts its number in the startcall extra.
		click(list.getChildAt(1), R.id.log_item);
		assertEquals("15550199", dialer.get(0).getStringExtra("startcall"));

		// Under the root, a long press turns on selection, so even row 3 shows its tick box. The
		// next tap then ticks row 2 instead of calling it, and take_action deletes only the ticked
		// rows, which leaves 1 and 3.
		list.getChildAt(1).findViewById(R.id.log_item).performLongClick();
		TestData.idle();
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.item_select).getVisibility());
		click(list.getChildAt(1), R.id.log_item);
		click(log.optionalPage.getView(), R.id.take_action);
		assertEquals("1 3", ids());
		// The list reloads to two rows, and selection ends, so the tick boxes are GONE. 15550123
		// has no contact, so its number stands in the name field.
		assertEquals(2, list.getChildCount());
		assertEquals("15550123", text(list.getChildAt(1), R.id.pcl_name));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_select).getVisibility());

		// right_tab is found through the decor view because it lies outside optionalPage; the tap
		// moves the pager to page 2.
		click(log.getWindow().getDecorView(), R.id.right_tab);
		assertEquals(2, ((ViewPager) log.findViewById(R.id.call_log_pager)).getCurrentItem());
	}

	@Test
	public void rowsShowDayHeadersNamesTypeIconsAndDurations() {
		TestData.contacts("INSERT INTO contacts (_id, display_name) VALUES (1, 'Ann Smith')",
				"INSERT INTO phones (contact_id, number) VALUES (1, '15550101')");
		// The calendar is set to local midnight so the rows fall twice today, once yesterday and
		// once 60 hours back.
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		long today = midnight.getTimeInMillis(), hour = 3600000L;
		call(1, "15550101", today + 2 * hour, 75, 1);
		call(2, "15550199", today + hour, 3725, 0);
		call(3, "15550101", today - hour, 0, 2);
		call(4, "15550123", today - 60 * hour, 9, 3);

		CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
		TestData.idle();
		ListView list = list(log);
		// Only the first row of each day shows a header. Row 2 shares today with row 1, so its
		// header_spec is GONE. Days before yesterday use the "dd, MMM yyyy" pattern.
		String[] headers = { "Today", null, "Yesterday",
				new SimpleDateFormat("dd, MMM yyyy").format(today - 60 * hour) };
		String[] names = { "Ann Smith", "15550199", "Ann Smith", "15550123" };
		// A number with no contact shows itself as the name and "Unknown" as the number.
		String[] numbers = { "15550101", "Unknown", "15550101", "Unknown" };
		int[] icons = { android.R.drawable.sym_call_incoming, android.R.drawable.sym_call_outgoing,
				android.R.drawable.sym_call_missed, R.drawable.outgoing_callthrough };
		// Durations are MM:SS, and H:MM:SS from one hour on: 75 s is 01:15 and 3725 s is 1:02:05
		// (one hour, two minutes, five seconds).
		String[] durations = { "01:15", "1:02:05", "00:00", "00:09" };
		for (int i = 0; i < 4; i++) {
			View row = list.getChildAt(i);
			assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.header_spec).getVisibility());
			if (headers[i] != null)
				assertEquals(headers[i], text(row, R.id.header));
			assertEquals(names[i], text(row, R.id.pcl_name));
			assertEquals(numbers[i], text(row, R.id.pcl_number));
			// getCreatedFromResId gives the drawable resource the type icon's background was
			// loaded from.
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.pcl_type)).getBackground()).getCreatedFromResId());
			assertEquals(durations[i], text(row, R.id.pcl_duration));
		}
	}

	@Test
	public void contextMenuTickedRowsAndSelectAllDelete() {
		long now = System.currentTimeMillis();
		// Five rows, with each date one second older than the last, so id 1 is the newest and
		// shows first.
		for (int i = 1; i <= 5; i++)
			call(i, "1555010" + i, now - i * 1000, i, 1);
		CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
		TestData.idle();
		ListView list = list(log);

		// Opened as its own activity, a long press on row 1 shows a dialog whose first item
		// deletes just that row.
		list.getChildAt(0).findViewById(R.id.log_item).performLongClick();
		TestData.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		TestData.idle();
		assertEquals("2 3 4 5", ids());
		assertEquals(4, list.getChildCount());

		// The rows at positions 0 and 2 are now ids 2 and 4; ticking them and pressing take_action
		// leaves 3 and 5.
		click(list.getChildAt(0), R.id.log_item);
		click(list.getChildAt(2), R.id.log_item);
		click(log.optionalPage.getView(), R.id.take_action);
		assertEquals("3 5", ids());

		// delete_call_log enters edit mode, select all ticks every row, and take_action empties
		// both the table and the list.
		click(log.getWindow().getDecorView(), R.id.delete_call_log);
		click(log.optionalPage.getView(), R.id.edit_option_select_all);
		click(log.optionalPage.getView(), R.id.take_action);
		assertEquals("", ids());
		assertEquals(0, list.getChildCount());
	}

	/**
	 * Uses a shorter screen than the class's h1000dp and twelve rows dated one second apart.
	 */
	@Test
	@Config(qualifiers = "h470dp")
	public void leavingEditModeDropsTheSelection() {
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 12; i++)
			call(i, "1555010" + i, now - i * 1000, i, 1);
		CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
		TestData.idle();
		View page = log.optionalPage.getView(), window = log.getWindow().getDecorView();
		// Each pass selects all, then leaves edit mode and enters it again, so take_action should
		// find nothing ticked. Pass 0 deletes nothing. Pass 1 deletes only row 0 (id 1), which is
		// ticked after re-entry, so 2 to 12 remain.
		for (int pass = 0; pass < 2; pass++) {
			click(window, R.id.delete_call_log);
			click(page, R.id.edit_option_select_all);
			click(window, R.id.delete_call_log);
			click(window, R.id.delete_call_log);
			if (pass == 1)
				click(list(log).getChildAt(0), R.id.log_item);
			click(page, R.id.take_action);
		}
		assertEquals("2 3 4 5 6 7 8 9 10 11 12", ids());
	}

	@Test
	public void moreRowsLoadAsTheEndIsReached() {
		// A recursive CTE inserts 120 rows: number '1555' followed by i, a date that falls as i
		// rises, duration i and type i % 4.
		TestData.rows("INSERT INTO calllogs (number, date, duration, type) WITH RECURSIVE n(i) AS "
				+ "(SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 120) SELECT '1555' || i, 1000000 - i, i, i % 4 FROM n");
		CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
		TestData.idle();
		ListView list = list(log);
		// Rows load 50 at a time. Selecting row 49 brings the next 50, and selecting row 99 brings
		// the last 20, for 120 in all.
		assertEquals(50, list.getCount());
		list.setSelection(49);
		TestData.idle();
		assertEquals(100, list.getCount());
		list.setSelection(99);
		TestData.idle();
		assertEquals(120, list.getCount());
	}
}
