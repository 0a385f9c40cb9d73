/*
 * Lists chats from ContactManager.getChats() through a CursorAdapter and opens SendMessageActivity
 * for the tapped one. refresh() swaps in a fresh cursor and must run after the adapter exists, as
 * onCreate does. The row binder and the click handler both read the group id to tell group chats
 * from one-to-one chats.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.Emoticons;

/**
 * The chats: one row per number or group with its newest message; a row opens its chat.
 */
public final class ChatsFragment extends ListFragment {

    private CursorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no cursor and without automatic requery; refresh() supplies the rows.
        adapter = new CursorAdapter(getActivity(), null, false) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // Columns by position in getChats()'s SELECT: 1 number, 2 groupid, 3 message.
                String groupId = cursor.getString(2), number = cursor.getString(1);
                // A group shows its stored name; a person shows the looked-up contact name, or the
                // bare number when none is found.
                String name = groupId != null ? ContactManager.getInstance(context).getGroupName(groupId)
                        : ContactLookup.getContactName(context, number);
                ((TextView) view.findViewById(android.R.id.text1)).setText(name != null ? name : number);
                ((TextView) view.findViewById(android.R.id.text2)).setText(Emoticons.getSmiledText(context, cursor.getString(3)));
            }
        };
        setListAdapter(adapter);
        refresh();
    }

    public final void refresh() {
        // changeCursor also closes the previous cursor, so repeated refreshes do not leave cursors
        // open.
        adapter.changeCursor(ContactManager.getInstance(getActivity()).getChats());
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        String groupId = cursor.getString(2);
        Intent intent = new Intent(getActivity(), SendMessageActivity.class);
        // A one-to-one chat needs only the number; a group chat passes its id, name and member
        // numbers.
        if (groupId == null) {
            intent.putExtra("number", cursor.getString(1));
        } else {
            ContactManager contactManager = ContactManager.getInstance(getActivity());
            intent.putExtra("groupid", groupId);
            intent.putExtra("groupname", contactManager.getGroupName(groupId));
            intent.putExtra("selectednumbers", contactManager.getGroupMembers(groupId));
        }
        startActivity(intent);
    }
}
