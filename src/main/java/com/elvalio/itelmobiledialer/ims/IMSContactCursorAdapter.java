/*
 * Shows contacts from a cursor as selectable rows for IMSPeopleSelectionActivity. newView inflates
 * a row and stores its child views in a ContactRowHolder tag. bindView reads the number, presence
 * state, note and name columns into those views, and ticks the row's box when the number is in
 * selectedNumbers. That list is the selection state that getSelectedNumbers hands out. The adapter
 * starts without a cursor, so rows appear only once one is supplied through the CursorAdapter API.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.util.ArrayList;

final class IMSContactCursorAdapter extends android.support.v4.widget.CursorAdapter {

    /**
     * Holds the contact numbers of the ticked rows, compared against the cursor's number strings
     * with contains; the constructor always replaces the initial null.
     */
    ArrayList selectedNumbers = null;
    final IMSPeopleSelectionActivity activity;

    public IMSContactCursorAdapter(IMSPeopleSelectionActivity activity) {
        // No cursor yet and auto-requery off, so the list stays empty until a cursor is handed to
        // the adapter.
        super(activity, null, false);
        this.activity = activity;
        selectedNumbers = new ArrayList();
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.ims_contact_selection_row, null);
        ContactRowHolder row = new ContactRowHolder();
        row.nameText = (TextView) view.findViewById(R.id.name);
        row.presenceIcon = (ImageView) view.findViewById(R.id.state);
        row.statusText = (TextView) view.findViewById(R.id.status);
        row.notificationText = (TextView) view.findViewById(R.id.notification);
        row.contactImage = (ImageView) view.findViewById(R.id.contact_image);
        row.selectionCheckBox = (CheckBox) view.findViewById(R.id.checkBoxSelection);
        // The holder travels with the view as its tag, so bindView on a recycled row reuses these
        // lookups instead of searching the tree again.
        view.setTag(row);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // The cursor must carry columns named number, presencestate, presencenote and name.
        int numberColumn = cursor.getColumnIndex("number"),
                presenceColumn = cursor.getColumnIndex("presencestate"),
                noteColumn = cursor.getColumnIndex("presencenote"),
                nameColumn = cursor.getColumnIndex("name");

        ContactRowHolder holder = (ContactRowHolder) view.getTag();

        String userIdentity = cursor.getString(numberColumn);
        int presence = cursor.getInt(presenceColumn);
        String note = cursor.getString(noteColumn);
        String name = cursor.getString(nameColumn);
        // A null or empty name falls back to the number; e.g. name "" with number "5551234" shows
        // "5551234".
        if (name != null && !name.equals("")) {
            holder.nameText.setText(name);
        } else {
            holder.nameText.setText(userIdentity);
        }
        holder.statusText.setText(Emoticons.getSmiledText(context, note));
        // Presence 1 shows the online icon, 3 away, 2 busy; any other value shows offline.
        if (presence == 1) {
            holder.presenceIcon.setBackgroundResource(android.R.drawable.presence_online);
        } else if (presence == 3) {
            holder.presenceIcon.setBackgroundResource(android.R.drawable.presence_away);
        } else if (presence == 2) {
            holder.presenceIcon.setBackgroundResource(android.R.drawable.presence_busy);
        } else {
            holder.presenceIcon.setBackgroundResource(android.R.drawable.presence_offline);
        }

        // A number in this list gets its image loaded again once
        if (IMSPeopleSelectionActivity.imageChangedNumbers.contains(userIdentity)) {
            activity.imageLoader.loadImage(userIdentity, holder.contactImage, true);
            IMSPeopleSelectionActivity.imageChangedNumbers.remove(userIdentity);
        } else {
            activity.imageLoader.loadImage(userIdentity, holder.contactImage, false);
        }

        // The unseen count is fetched per bind; zero or less hides the badge, so a recycled row
        // never keeps a stale count.
        int unseenCount = ContactManager.getInstance(activity).getUnseenMessageCount(userIdentity);
        if (unseenCount > 0) {
            holder.notificationText.setVisibility(View.VISIBLE);
            holder.notificationText.setText(String.valueOf(unseenCount));
        } else {
            holder.notificationText.setVisibility(View.GONE);
        }

        // A fresh listener per bind ties the click to this row's current holder rather than to the
        // one the view had before reuse.
        view.setOnClickListener(new ContactRowClickListener(this, holder));

        // The box of a reused row gets its number's listener first, so that setting
        // the box does not untick the row's former number
        holder.selectionCheckBox.setOnCheckedChangeListener(new ContactCheckChangeListener(this, userIdentity));

        // The tick mirrors membership of the number in selectedNumbers at every bind.
        if (selectedNumbers.contains(userIdentity))
            holder.selectionCheckBox.setChecked(true);
        else
            holder.selectionCheckBox.setChecked(false);
    }

    /**
     * Returns the adapter's own list object, so changes the caller makes show up in later binds.
     */
    public final ArrayList getSelectedNumbers() {
        return selectedNumbers;
    }
}
