/*
 * Lists contacts from the platform contacts provider, showing id and display name sorted by name
 * and filtered by the selection field. The cursor is queried in onCreate, replaced by a fresh
 * query in reloadContacts and released in onDestroy. A click packs the display name and contact id
 * into a Bundle. It hands that Bundle to the host activity, which must implement DetailsListener.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * The phone's contacts by name. A contact chosen is shown by the activity's showDetails.
 */
public class ContactsFragment extends ListFragment {

    /**
     * Which contacts the list holds; null for all of them.
     */
    String selection;

    /**
     * selection is read at query time, so a subclass has to set it before onCreate runs.
     */
    private Cursor query() {
        return getActivity().getContentResolver().query(Contacts.CONTENT_URI,
                new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, selection, null, Contacts.DISPLAY_NAME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, query(),
                new String[] { Contacts.DISPLAY_NAME }, new int[] { android.R.id.text1 }, 0));
    }

    /**
     * changeCursor(null) closes the adapter's current cursor as the fragment goes away.
     */
    @Override
    public void onDestroy() {
        ((SimpleCursorAdapter) getListAdapter()).changeCursor(null);
        super.onDestroy();
    }

    public final void reloadContacts() {
        ((SimpleCursorAdapter) getListAdapter()).changeCursor(query());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Bundle bundle = new Bundle();
        // Column 1 is DISPLAY_NAME in the projection, and id is the row's Contacts._ID.
        bundle.putString("name", ((Cursor) getListAdapter().getItem(position)).getString(1));
        bundle.putLong("_id", id);
        ((DetailsListener) getActivity()).showDetails(bundle);
    }
}
