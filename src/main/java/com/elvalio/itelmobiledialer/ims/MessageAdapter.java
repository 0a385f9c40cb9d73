package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

// SKELETON: compiles only; to be written.
final class MessageAdapter extends CursorAdapter {
    MessageAdapter(SendMessageActivity activity) { super(activity, null, false); }
    @Override public final View newView(Context context, Cursor cursor, ViewGroup parent) { return new View(context); }
    @Override public final void bindView(View view, Context context, Cursor cursor) {}
}
