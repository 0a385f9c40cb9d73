/*
 * Restricts the contacts list to starred entries by setting the selection before onCreate queries.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.provider.ContactsContract.Contacts;

/**
 * The starred contacts.
 */
public final class FavouritesFragment extends ContactsFragment {

    public FavouritesFragment() {
        selection = Contacts.STARRED + " = 1";
    }

    public final void reloadFavourites() {
        reloadContacts();
    }
}
