package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

/**
 * Shows the details of the contact whose "name" and "_id" the bundle holds.
 */
public interface DetailsListener {
    void showDetails(Bundle bundle);
}
