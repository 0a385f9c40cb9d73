/*
 * Each public method builds a contacts provider URI and reads one column of the first matching row
 * through the private lookup helper. The URI is the PhoneLookup filter URI for a number, or the
 * Profile URI for the owner. Photo lookup goes one step further and passes the contact id it found
 * to ContactUtils.getContactPhotoLegacy.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Finds the phone book entry of a number through the contacts provider. Each method gives null
 * when no contact has the number.
 */
public final class ContactLookup {

    private static String lookup(Context context, Uri uri, String column) {
        // A null cursor and an empty one both give null. The cursor is closed in finally even if
        // reading fails.
        Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static String lookupNumber(Context context, String number, String column) {
        // The number is URI-encoded so that characters such as + or # do not break the path.
        return lookup(context, Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), column);
    }

    public static String getContactName(Context context, String number) {
        return lookupNumber(context, number, PhoneLookup.DISPLAY_NAME);
    }

    public static Bitmap getContactPhoto(Context context, String number) {
        String id = lookupNumber(context, number, PhoneLookup._ID);
        // PhoneLookup._ID is the contact's id, read as a string and turned back into a long for
        // the photo call.
        return id == null ? null : ContactUtils.getContactPhotoLegacy(context, Long.valueOf(id));
    }

    public static Uri getContactPhotoUri(Context context, String number) {
        String uri = lookupNumber(context, number, PhoneLookup.PHOTO_URI);
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * The photo of the phone owner's own profile.
     */
    public static Uri getOwnerPhotoUri(Context context) {
        String uri = lookup(context, ContactsContract.Profile.CONTENT_URI, ContactsContract.Profile.PHOTO_URI);
        return uri == null ? null : Uri.parse(uri);
    }
}
