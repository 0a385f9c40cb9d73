/*
 * Binds each message row of the chat cursor. Layout gravity and sender visibility follow the
 * incoming flag, and the sender's name comes from the activity's contactNames, keyed by number.
 * The text passes through Emoticons, and the date column is shown as a time of day. A long press
 * records the row id in SendMessageActivity's static pendingId, then shows the activity's
 * messageOptionsPopup under the row.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.Emoticons;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import java.util.Date;

/**
 * The chat's messages: incoming ones on the left under the sender's name, outgoing ones on the
 * right. A long press on a message opens the copy / delete / forward popup for it.
 */
final class MessageAdapter extends CursorAdapter {

    final SendMessageActivity activity;

    MessageAdapter(SendMessageActivity activity) {
        // Starts with no cursor and with autoRequery off, so rows appear only once a cursor is
        // given to the adapter.
        super(activity, null, false);
        this.activity = activity;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.ims_message_row, parent, false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Copied to a final local because the long-press listener made for this row runs later,
        // after the cursor has moved on.
        final long id = cursor.getLong(cursor.getColumnIndex("_id"));
        boolean incoming = cursor.getInt(cursor.getColumnIndex("incoming")) == 1;
        TextView sender = (TextView) view.findViewById(R.id.message_sender);

        ((LinearLayout) view).setGravity(incoming ? Gravity.LEFT : Gravity.RIGHT);
        sender.setVisibility(incoming ? View.VISIBLE : View.GONE);
        // The name is set even for outgoing rows, where the view is hidden.
        sender.setText((String) activity.contactNames.get(cursor.getString(cursor.getColumnIndex("number"))));
        ((TextView) view.findViewById(R.id.message_text)).setText(Emoticons.getSmiledText(context,
                cursor.getString(cursor.getColumnIndex("message"))));
        ((TextView) view.findViewById(R.id.message_time)).setText(DateFormat.getTimeFormat(context).format(
                new Date(cursor.getLong(cursor.getColumnIndex("date")))));

        // A new listener on every bind replaces the one left by the recycled row's earlier
        // message, so the press acts on the message now shown.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                SendMessageActivity.pendingId = id;
                activity.messageOptionsPopup.showAsDropDown(v);
                return true;
            }
        });
    }
}
