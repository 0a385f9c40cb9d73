package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One phone book contact, by its contact id, read from and starred through the contacts provider.
 */
public final class ContactUtils {

    private static Cursor contact(Context context, String id, String column) {
        return context.getContentResolver().query(Uri.withAppendedPath(Contacts.CONTENT_URI, id),
                new String[] { column }, null, null, null);
    }

    public static boolean isFavourite(Context context, String id) {
        Cursor cursor = contact(context, id, Contacts.STARRED);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stars the contact when it is not starred, and unstars it when it is.
     */
    public static void toggleFavourite(Context context, String id) {
        ContentValues values = new ContentValues();
        values.put(Contacts.STARRED, isFavourite(context, id) ? 0 : 1);
        context.getContentResolver().update(Uri.withAppendedPath(Contacts.CONTENT_URI, id), values, null, null);
    }

    public static ArrayList<String> getPhoneNumbers(Context context, String id) {
        ArrayList<String> numbers = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
                Phone.CONTACT_ID + " = ?", new String[] { id }, null);
        while (cursor.moveToNext())
            numbers.add(cursor.getString(0));
        cursor.close();
        return numbers;
    }

    /**
     * Null when the contact has no photo.
     */
    public static Uri getPhotoUri(Context context, long id) {
        Cursor cursor = contact(context, String.valueOf(id), Contacts.PHOTO_URI);
        try {
            return cursor.moveToFirst() && cursor.getString(0) != null ? Uri.parse(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The large display photo where there is one, else the thumbnail; null without a photo.
     */
    public static Bitmap getContactPhoto(Context context, Long id) {
        return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(Contacts.CONTENT_URI, id), true));
    }

    /**
     * The thumbnail only, as releases before API 14 keep it; null without a photo.
     */
    public static Bitmap getContactPhotoLegacy(Context context, Long id) {
        return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(Contacts.CONTENT_URI, id)));
    }

    private static Bitmap decode(InputStream in) {
        if (in == null)
            return null;
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
