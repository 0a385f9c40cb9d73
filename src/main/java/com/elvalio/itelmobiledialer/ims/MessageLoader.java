package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

import com.elvalio.itelmobiledialer.database.ContactManager;

/**
 * Loads the messages of the chat on screen (the activity's number or groupId) on the calling
 * thread, and tells the activity how many rows came so that onLoadFinished can scroll. It closes
 * the cursor it handed out once a newer one replaces it or the loader is reset.
 */
final class MessageLoader extends Loader<Cursor> {

    private final SendMessageActivity activity;
    private Cursor cursor;

    MessageLoader(Context context, SendMessageActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onStartLoading() {
        if (cursor == null)
            forceLoad();
    }

    @Override
    protected void onForceLoad() {
        Cursor old = cursor;

        cursor = ContactManager.getInstance(getContext()).getMessages(activity.number,
                activity.groupId);

        activity.position = cursor.getCount();
        activity.loadedCount = cursor.getCount();
        SendMessageActivity.setLoadRequested(activity);
        deliverResult(cursor);
        if (old != null)
            old.close();
    }

    @Override
    protected void onReset() {
        if (cursor != null)
            cursor.close();
    }
}
