/*
 * Keeps contacts and phones in an in-memory SQLite database and answers contact URIs from two
 * views with ContactsContract column names.
 */
package com.elvalio.itelmobiledialer.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the host's contacts provider (authority com.android.contacts), which a phone
 * has and a Robolectric run has not. Tests and the start register it; it keeps contacts in
 * SQLite and answers the queries the app makes: contacts and one contact, a contact's photo,
 * phone numbers, lookup by number, the owner's profile, and the STARRED update. Rows go in
 * with plain SQL through {@link #db}: contacts(_id, display_name, lookup, starred, photo,
 * is_user_profile) and phones(_id, contact_id, number).
 */
public final class ContactsProviderStandIn extends ContentProvider {

    private static final int CONTACTS = 1, CONTACT = 2, PHOTO = 3, DISPLAY_PHOTO = 4, PHONES = 5,
            LOOKUP = 6, PROFILE = 7;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        matcher.addURI(a, "contacts", CONTACTS);
        matcher.addURI(a, "contacts/#", CONTACT);
        matcher.addURI(a, "contacts/#/photo", PHOTO);
        matcher.addURI(a, "contacts/#/display_photo", DISPLAY_PHOTO);
        matcher.addURI(a, "data/phones", PHONES);
        matcher.addURI(a, "phone_lookup/*", LOOKUP);
        matcher.addURI(a, "profile", PROFILE);
    }

    public SQLiteOpenHelper db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, "
                        + "starred INTEGER DEFAULT 0, photo BLOB, is_user_profile INTEGER DEFAULT 0)");
                d.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, number TEXT)");
                // The column names of ContactsContract, so callers' projections and selections work.
                d.execSQL("CREATE VIEW view_contacts AS SELECT _id, display_name, lookup, starred, is_user_profile, "
                        + "(SELECT COUNT(*) > 0 FROM phones WHERE contact_id = contacts._id) AS has_phone_number, "
                        + "CASE WHEN photo IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || _id "
                        + "|| '/photo' END AS photo_uri FROM contacts");
                // Every number gets data2 2, which is Phone.TYPE_MOBILE. The Android provider
                // returns each number's stored type instead.
                d.execSQL("CREATE VIEW view_phones AS SELECT phones._id AS _id, contact_id, number AS data1, "
                        + "2 AS data2, display_name, starred, photo_uri FROM phones "
                        + "JOIN view_contacts ON view_contacts._id = contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteDatabase d = db.getReadableDatabase();
        switch (matcher.match(uri)) {
        case CONTACTS:
            return d.query("view_contacts", projection, and("is_user_profile = 0", selection), args, null, null, sortOrder);
        case CONTACT:
            return d.query("view_contacts", projection, and("_id = " + Long.parseLong(uri.getPathSegments().get(1)),
                    selection), args, null, null, sortOrder);
        case PHOTO:
            return d.rawQuery("SELECT photo AS data15 FROM contacts WHERE photo IS NOT NULL AND _id = ?",
                    new String[] { uri.getPathSegments().get(1) });
        case PHONES:
            return d.query("view_phones", projection, selection, args, null, null, sortOrder);
        case LOOKUP:
            // Numbers match on their digits, as "+1 555-0101" matches "15550101".
            return d.query("view_contacts", projection, "_id IN (SELECT contact_id FROM phones WHERE "
                    + "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(number, ' ', ''), '-', ''), '+', ''), '(', ''), "
                    + "')', ''), '.', '') = ?)", new String[] { uri.getLastPathSegment().replaceAll("\\D", "") },
                    null, null, null);
        case PROFILE:
            // Selection, arguments and sort order are ignored here, whereas the Android provider
            // applies them to a profile query.
            return d.query("view_contacts", projection, "is_user_profile = 1", null, null, null, null);
        default:
            // An unmatched URI gives null here, where the Android provider throws
            // IllegalArgumentException.
            return null;
        }
    }

    private static String and(String condition, String selection) {
        return selection == null ? condition : condition + " AND (" + selection + ")";
    }

    /**
     * Only STARRED changes, on one contact or on those the selection picks.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Any other value, such as CUSTOM_RINGTONE, is dropped here, though the Android provider
        // writes it.
        ContentValues starred = new ContentValues();
        starred.put("starred", values.getAsInteger(ContactsContract.Contacts.STARRED));
        if (matcher.match(uri) == CONTACT)
            return db.getWritableDatabase().update("contacts", starred, "_id = ?",
                    new String[] { uri.getPathSegments().get(1) });
        return db.getWritableDatabase().update("contacts", starred, selection, args);
    }

    /**
     * A contact's photo as a file, for openInputStream and ImageView.setImageURI.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int match = matcher.match(uri);
        if (match != PHOTO && match != DISPLAY_PHOTO)
            throw new FileNotFoundException(uri.toString());
        Cursor cursor = query(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                uri.getPathSegments().get(1) + "/photo"), null, null, null, null);
        try {
            if (!cursor.moveToFirst())
                throw new FileNotFoundException(uri.toString());
            File file = new File(getContext().getCacheDir(), "contact_photo_" + uri.getPathSegments().get(1));
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(cursor.getBlob(0));
            } finally {
                out.close();
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        } finally {
            cursor.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        // This gives null for every URI, where the Android provider returns the MIME type of the
        // URI's table.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
