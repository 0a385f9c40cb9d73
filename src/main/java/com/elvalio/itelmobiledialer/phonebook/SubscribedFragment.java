/*
 * Lists IM contacts from the ContactManager getIMContacts cursor, with name and number in a
 * two-line row. The cursor is set in onCreate, replaced by refresh and released in onDestroy.
 * Tapping a row opens SendMessageActivity with that row's number.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;

/**
 * The IM contacts, name over number. A contact chosen opens the chat with that number.
 */
public final class SubscribedFragment extends ListFragment {

    private Cursor query() {
        return ContactManager.getInstance(getActivity()).getIMContacts();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // simple_list_item_2 supplies text1 and text2, so the name goes on the first line and the
        // number on the second. A cursor adapter needs the cursor to carry an _id column.
        setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, query(),
                new String[] { "name", "number" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
    }

    /**
     * changeCursor(null) closes the current cursor along with the fragment.
     */
    @Override
    public final void onDestroy() {
        ((SimpleCursorAdapter) getListAdapter()).changeCursor(null);
        super.onDestroy();
    }

    public final void refresh() {
        ((SimpleCursorAdapter) getListAdapter()).changeCursor(query());
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter's item is the cursor moved to the clicked row, so the number is read from
        // that position.
        Cursor cursor = (Cursor) getListAdapter().getItem(position);
        startActivity(new Intent(getActivity(), SendMessageActivity.class).putExtra("number",
                cursor.getString(cursor.getColumnIndex("number"))));
    }
}
