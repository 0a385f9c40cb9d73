package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

// SKELETON: compiles only; to be written.
final class MessageLoader extends Loader<Cursor> {
    MessageLoader(Context context, SendMessageActivity activity) { super(context); }
}
