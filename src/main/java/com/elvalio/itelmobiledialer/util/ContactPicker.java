package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a contact the user picked from the phone book.
 */
public final class ContactPicker {

    public static ContactPicker getInstance() {
        return new ContactPicker();
    }

    /**
     * The contact's name at index 0, then its numbers; empty when there is no such contact.
     */
    public List<String> getPhoneNumbers(Context context, Uri contactUri) {
        List<String> result = new ArrayList<String>();
        Cursor contact = context.getContentResolver().query(contactUri,
                new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);

        if (contact.moveToFirst()) {
            result.add(contact.getString(1));
            result.addAll(ContactUtils.getPhoneNumbers(context, contact.getString(0)));
        }
        contact.close();
        return result;
    }
}
