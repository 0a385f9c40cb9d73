/*
 * Shows the call log list, loads it through LoaderManager with CallLogLoader, and lets the user
 * select rows in an edit mode and delete them through ContactManager. The package-private fields
 * are state shared with the adapter: bindView writes the scroll position and reads editMode,
 * selectedIds and contentStable, while onLoadFinished uses them to restore scrolling and to decide
 * whether paging goes on.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.util.ArrayList;

/**
 * Call log list with an edit mode for selecting and deleting entries. selectedIds is created with
 * the view, and listView, handler and adapter only once onActivityCreated has run.
 */
public final class CallLogFragment extends Fragment implements
		LoaderManager.LoaderCallbacks, View.OnClickListener {

	private LinearLayout selectAllHeader;

	CallLogAdapter adapter;

	ListView listView = null;
	Handler handler = null;
	int firstVisiblePosition = 0;

	int loaderVersion = 1;
	final int pageSize = 50;

	int cursorCount = 0;
	private int lastCursorCount = 0;
	int scrollOffset = 0;
	boolean contentStable = false;

	ArrayList selectedIds = null;
	private boolean pendingEdit = false;
	CheckBox selectAllCheckBox;

	Cursor cursor = null;

	/**
	 * Static, so it is shared by all instances; it is set in onCreateView and onActivityCreated
	 * and passed by the adapter to getLayoutInflater.
	 */
	static Bundle savedState;

	boolean editMode = false;
	private ViewGroup rootView = null;

	// hands the value to the RootActivity hosting this fragment's activity
	static void sendToRootActivity(CallLogFragment fragment, String value) {
		((RootActivity) fragment.getActivity().getParent()).handleRequest(value);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		savedState = savedInstanceState;
		rootView = (ViewGroup) inflater.inflate(R.layout.calllog_main, null);

		((Button) rootView.findViewById(R.id.take_action))
				.setOnClickListener(this);
		selectAllHeader = (LinearLayout) rootView.findViewById(R.id.select_all_header);
		selectAllCheckBox = (CheckBox) rootView
				.findViewById(R.id.edit_option_select_all);
		selectAllCheckBox.setOnClickListener(new CallLogSelectAllListener(this));

		selectedIds = new ArrayList();

		return rootView;
	}

	public final void toggleEditMode() {
		if (editMode == false) {
			// Edit mode is refused while the cursor has no rows.
			if (cursor.getCount() == 0)
				return;

			editMode = true;
			selectAllHeader.setVisibility(View.VISIBLE);
			selectAllCheckBox.setChecked(false);

			// the adapter will show the GUI changes for item selection
			getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(
					android.R.drawable.ic_delete);

			// Rebinding every row lets bindView show the checkboxes now that editMode is set.
			adapter.notifyDataSetChanged();
		} else {
			exitEditMode();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		return new CallLogLoader(this, getActivity());
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		adapter.swapCursor((Cursor) data);

		// A changed row count means the last restart brought more rows, so the scroll position
		// saved in bindView is restored and contentStable stays false, and binding the last row
		// loads again. For example, 50 rows then 100 keeps paging, while 100 then 100 sets
		// contentStable and stops it.
		if (cursorCount != lastCursorCount) {
			listView.setSelectionFromTop(firstVisiblePosition, scrollOffset);

			lastCursorCount = cursorCount;
			loaderVersion++;
			contentStable = false;
		} else
			contentStable = true;
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		adapter.swapCursor(null);

	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_item:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			if (info != null) {
				Toast.makeText(getActivity(), "Deleted.", Toast.LENGTH_SHORT)
						.show();
				// info.id is the row's id from the adapter, passed as a one-id string in the same
				// format that onClick builds.
				ContactManager.getInstance(getActivity()).deleteCallLogs(info.id+"");
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Does nothing outside edit mode; leaving it drops the selection and rebinds the rows to hide
	 * the checkboxes.
	 */
	public final void exitEditMode() {
		if (editMode == true) {
			editMode = false;
			selectedIds.clear();
			selectAllHeader.setVisibility(View.GONE);
			getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(
					android.R.drawable.ic_menu_delete);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		savedState = savedInstanceState;
		// Created here on the main thread, so the posted loaders and the setup task run on it
		// after the current callback returns.
		handler = new Handler();

		listView = (ListView) rootView.findViewById(R.id.list_call_logs);

		adapter = new CallLogAdapter(this);
		listView.setAdapter(adapter);

		registerForContextMenu(listView);

		handler.post(new CallLogSetupTask(this));
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_action:
			// Joins selectedIds with commas, so 5, 9 and 12 become "5,9,12"; an empty selection
			// gives "".
			String ids = "";

			// build selected log ids to delete.
			for (int i = 0; i < selectedIds.size(); i++) {
				if (ids.length() == 0)
					ids = "" + selectedIds.get(i);
				else
					ids += "," + selectedIds.get(i);
			}

			// With select-all checked, everything is deleted, whatever ids were gathered.
			if (selectAllCheckBox.isChecked()) {
				ContactManager.getInstance(getActivity()).deleteAllCallLogs();
			} else {
				ContactManager.getInstance(getActivity()).deleteCallLogs(ids);
			}

			Toast.makeText(getActivity().getApplicationContext(), "Deleted.",
					Toast.LENGTH_SHORT).show();

			selectAllHeader.setVisibility(View.GONE);
			selectAllCheckBox.setChecked(false);

			adapter.notifyDataSetChanged();

			// Also clears selectedIds and restores the delete button's normal icon.
			exitEditMode();
			break;
		}
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(
				R.menu.context_menu_edit_options, menu);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Each resume starts outside edit mode.
		exitEditMode();
	}
}
